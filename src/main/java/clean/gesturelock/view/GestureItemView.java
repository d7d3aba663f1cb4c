/*
 * Draws one grid point as a ring whose colour follows the state the lock sets. A normal point has
 * a small white dot; a selected or error point has a larger dot in the ring's colour.
 */
package clean.gesturelock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import clean.gesturelock.GestureItem;

/**
 * A ring, filled with a dot while selected, red after a wrong pattern.
 */
public class GestureItemView extends View implements GestureItem {
    public static final int COLOR_NORMAL = 0x99FFFFFF;
    public static final int COLOR_SELECTED = 0xFF00E676;
    public static final int COLOR_ERROR = 0xFFFF5252;

    private int state = STATE_NORMAL;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureItemView(Context context) {
        super(context);
    }

    @Override
    public void setState(int state) {
        // updateItems sets the state of every item on each change, so an unchanged state skips the
        // redraw.
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is a twelfth of the half side, at least 2 px, and the radius leaves room for
        // it: a 60 px item gives stroke 2.5 and radius 27.5.
        float stroke = Math.max(2f, Math.min(cx, cy) / 12f);
        float radius = Math.min(cx, cy) - stroke;
        int color = state == STATE_ERROR ? COLOR_ERROR : state == STATE_SELECTED ? COLOR_SELECTED : COLOR_NORMAL;

        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        if (state == STATE_NORMAL) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius / 6f, paint);
        } else {
            // The paint still holds the state colour set above, so the larger dot matches the
            // ring.
            canvas.drawCircle(cx, cy, radius / 3f, paint);
        }
    }
}
