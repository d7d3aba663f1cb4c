/*
 * Draws three white discs centred in the view that grow and fade in a loop while started.
 * startRipple records a start time and asks for a draw. Each onDraw works out every ring's radius
 * and alpha from the elapsed time and schedules the next frame. stopRipple makes onDraw return
 * early, which ends that chain of frames.
 */
package clean.antivirus.view.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background of rings that grow from the centre and fade out, three at a time, while started.
 */
public class RippleBg extends View {
    private static final int RINGS = 3;
    private static final long PERIOD = 2400;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime = 0;
    private boolean rippling = false;

    public RippleBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void startRipple() {
        rippling = true;
        // Restarting resets the clock, so the rings begin again from the offsets 0, 800 and 1600
        // ms.
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopRipple() {
        rippling = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!rippling) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // Rings are spread evenly over one period; each fades as it grows.
        for (int i = 0; i < RINGS; i++) {
            // With PERIOD 2400 and three rings, the offsets are 800 ms apart; at elapsed 400 the
            // phases are about 0.17, 0.5 and 0.83. Radius grows with phase, and alpha falls from
            // 0x60 to 0.
            float phase = ((elapsed + i * PERIOD / RINGS) % PERIOD) / (float) PERIOD;
            paint.setColor(Color.argb((int) (0x60 * (1 - phase)), 255, 255, 255));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * phase, paint);
        }
        // Each frame asks for the next one, so the animation keeps running as long as rippling
        // stays true.
        postInvalidateOnAnimation();
    }
}
