package clean.antivirus.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import clean.antivirus.util.ThemeColor;

/**
 * Busy spinner: two quarter rings that turn once a second for as long as the view is shown.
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
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        float left = (getWidth() - size + stroke) / 2f;
        float top = (getHeight() - size + stroke) / 2f;
        rect.set(left, top, left + size - stroke, top + size - stroke);
        paint.setStrokeWidth(stroke);

        // The angle follows the clock, so the speed does not depend on the frame rate. One arc is
        // in the theme colour and the opposite one white, so the wheel shows on either background.
        float angle = SystemClock.uptimeMillis() % 1000 * 360f / 1000f;
        paint.setColor(ThemeColor.getMainColor(getContext()));
        canvas.drawArc(rect, angle, 90f, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(rect, angle + 180f, 90f, false, paint);
        // Drawing stops by itself when the view is hidden or detached, since onDraw is then no
        // longer called.
        postInvalidateOnAnimation();
    }
}
