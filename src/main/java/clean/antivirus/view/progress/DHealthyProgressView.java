/*
 * Draws a progress ring from 0 to 100 with the value as a percentage in its centre. setmValue
 * either stores the value at once or starts an 800 ms ValueAnimator from the value now shown. Each
 * animation frame updates shownValue and invalidates, and onDraw draws the ring through
 * FinishProgress.drawRing using shownValue. setAnimationEnabled and setInterpolator only affect
 * values set after they are called.
 */
package clean.antivirus.view.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import clean.antivirus.view.other.FinishProgress;

/**
 * Round progress from 0 to 100 with the percentage in the middle. With animation enabled, a new
 * value is reached over 800 ms along the interpolator; otherwise it is drawn at once.
 */
public class DHealthyProgressView extends View {
    private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private boolean animationEnabled = false;
    private Interpolator interpolator;
    private ValueAnimator animator;
    /**
     * The value being drawn; it trails the last value set while an animation runs.
     */
    private float shownValue = 0;

    public DHealthyProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setmValue(float value) {
        // Cancelling first stops an older animation from writing shownValue alongside the new one.
        // The new animation starts from wherever the old one stopped, so a mid-animation change
        // carries on without a jump.
        if (animator != null) {
            animator.cancel();
        }
        // With animation off, the value is drawn on the next frame, with no tween.
        if (!animationEnabled) {
            shownValue = value;
            invalidate();
            return;
        }
        // The animation starts from the value on screen, not from the last target, e.g. 40 to 70
        // even if 90 was set and then cancelled at 40.
        animator = ValueAnimator.ofFloat(shownValue, value);
        animator.setDuration(800);
        if (interpolator != null) {
            // Without an interpolator, the animator's default timing is kept.
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownValue = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The sweep is clamped: 150 draws a full ring and -10 an empty one. The stroke is a
        // sixteenth of the smaller side.
        float size = FinishProgress.drawRing(this, canvas, ringPaint, rect, 16f, -90,
                360 * Math.max(0f, Math.min(100f, shownValue)) / 100f);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(size / 5f);
        // The text uses the unclamped value truncated toward zero, so 49.7 shows as 49% and 150 as
        // 150%.
        canvas.drawText((int) shownValue + "%", getWidth() / 2f, getHeight() / 2f + size / 14f, textPaint);
    }
}
