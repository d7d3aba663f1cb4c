package clean.antivirus.view.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top as a task runs from 0 to 100 percent.
 */
public class FinishProgress extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private float progress = 0;

    public FinishProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void reset() {
        progress = 0;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Values outside 0-100 (e.g. from a zero elapsed count) are drawn as empty or full.
        float rate = progress > 0 ? Math.min(100f, progress) / 100f : 0f;
        drawRing(this, canvas, paint, rect, 20f, -90, 360 * rate);
    }

    /**
     * The ring the round progress views share: a faint full track, then sweep degrees in white
     * from startAngle. The ring is a strokeParts-th of the view's smaller side wide; that side is
     * returned.
     */
    public static float drawRing(View view, Canvas canvas, Paint paint, RectF rect, float strokeParts,
                                 float startAngle, float sweep) {
        float size = Math.min(view.getWidth(), view.getHeight());
        float stroke = size / strokeParts;
        float left = (view.getWidth() - size + stroke) / 2f;
        float top = (view.getHeight() - size + stroke) / 2f;
        rect.set(left, top, left + size - stroke, top + size - stroke);

        paint.setStrokeWidth(stroke);
        paint.setColor(0x40FFFFFF);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(rect, startAngle, sweep, false, paint);
        return size;
    }
}
