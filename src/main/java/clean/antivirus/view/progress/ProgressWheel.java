package clean.antivirus.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import clean.antivirus.util.ThemeColor;
import clean.antivirus.view.other.FinishProgress;

/**
 * Busy spinner: two quarter rings on the shared ring track that turn once a second for as long as
 * the view is shown.
 */
public class ProgressWheel extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The angle follows the clock, so the speed does not depend on the frame rate. One arc is
        // white and the opposite one in the theme colour, so the wheel shows on either background.
        float angle = SystemClock.uptimeMillis() % 1000 * 360f / 1000f;
        FinishProgress.drawRing(this, canvas, paint, rect, 10f, angle + 180f, 90f);
        paint.setColor(ThemeColor.getMainColor(getContext()));
        canvas.drawArc(rect, angle, 90f, false, paint);
        // Drawing stops by itself when the view is hidden or detached, since onDraw is then no
        // longer called.
        postInvalidateOnAnimation();
    }
}
