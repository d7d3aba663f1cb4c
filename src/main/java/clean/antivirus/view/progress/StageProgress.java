package clean.antivirus.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar split into stages laid end to end. Each stage is a share of the whole width
 * (0.25 is a quarter) in its own colour; the rest of the bar stays as an empty track.
 */
public class StageProgress extends View {
    private static final int[] STAGE_COLORS = {
            0xFF1E88E5, 0xFFE53935, 0xFFFB8C00, 0xFF43A047, 0xFF8E24AA
    };

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] stages = new float[0];

    public StageProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStages(float[] stages) {
        this.stages = stages;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        paint.setColor(0x40FFFFFF);
        canvas.drawRect(0, 0, width, getHeight(), paint);

        // A stage that is negative or not a number (e.g. 0/0) takes no room, and the stages stop
        // at the end of the bar.
        float x = 0;
        for (int i = 0; i < stages.length && x < width; i++) {
            float part = stages[i] > 0 ? stages[i] * width : 0;
            float end = Math.min(width, x + part);
            paint.setColor(STAGE_COLORS[i % STAGE_COLORS.length]);
            canvas.drawRect(x, 0, end, getHeight(), paint);
            x = end;
        }
    }
}
