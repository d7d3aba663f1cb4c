/*
 * Draws an open circular gauge with the value written inside. The setters only store a value and
 * invalidate. onDraw takes every size from the view's smaller side and draws the faint track, then
 * the white fill of a 270 degree arc. It then draws the truncated number and its suffix, centred
 * as one run, and the tip line below them, shrunk if it is too wide.
 */
package clean.antivirus.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Open-ring gauge: a 270 degree arc filled by progress / max, the progress as a whole number
 * with a suffix in the middle, and a tip line under it.
 */
public class ArcProgress extends View {
    /**
     * Canvas angles run clockwise from three o'clock, so the arc starts at the lower left (135)
     * and ends at the lower right (405, which is 45), leaving the 90 degree gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF arcRect = new RectF();
    private int max = 100;
    private float progress = 0;
    private String suffixText = "%";
    private String tipText = "";

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
        invalidate();
    }

    public void setSuffixText(String suffixText) {
        this.suffixText = suffixText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 14f;
        // A stroke is centred on the rect's edge, so insetting by half the stroke keeps it inside
        // the view; a 280 px square gives stroke 20 and a rect from 10 to 270.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        arcRect.set(left, top, left + size - stroke, top + size - stroke);

        // The empty track first, then the filled part, clamped to the track.
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(0x40FFFFFF);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        // Examples: progress 50 of max 200 fills a quarter (67.5 degrees); 150 of 100 fills the
        // whole arc; a max of zero or less draws no fill.
        float rate = max > 0 ? Math.max(0f, Math.min(1f, progress / max)) : 0f;
        arcPaint.setColor(Color.WHITE);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * rate, false, arcPaint);

        // The number and its smaller suffix are centred together.
        String number = String.valueOf((int) progress);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(size / 4f);
        float numberWidth = textPaint.measureText(number);
        textPaint.setTextSize(size / 10f);
        float suffixWidth = textPaint.measureText(suffixText);
        // Both widths are measured at their own text sizes before anything is drawn. Because one
        // Paint serves both texts, the size is set again before each drawText.
        float x = (getWidth() - numberWidth - suffixWidth) / 2f;
        float y = getHeight() / 2f + size / 12f;
        textPaint.setTextSize(size / 4f);
        canvas.drawText(number, x, y, textPaint);
        textPaint.setTextSize(size / 10f);
        canvas.drawText(suffixText, x + numberWidth, y, textPaint);

        // A tip wider than the inside of the ring is scaled down to fit.
        textPaint.setTextSize(size / 11f);
        float tipWidth = textPaint.measureText(tipText);
        if (tipWidth > size * 0.7f) {
            // Width grows roughly in step with text size, so scaling by limit / width fits the
            // tip; for size 220 a tip 200 px wide against a limit of 154 drops from 20 to 15.4.
            textPaint.setTextSize(size / 11f * size * 0.7f / tipWidth);
            tipWidth = textPaint.measureText(tipText);
        }
        // The tip's baseline sits size / 5 below the number's.
        canvas.drawText(tipText, (getWidth() - tipWidth) / 2f, y + size / 5f, textPaint);
    }
}
