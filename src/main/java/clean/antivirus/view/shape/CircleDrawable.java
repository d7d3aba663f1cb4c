package clean.antivirus.view.shape;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A ring or disc background: an oval of the given size, filled and outlined.
 */
public class CircleDrawable {

    public static Drawable create(int fillColor, int strokeColor, int sizePx, int strokePx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(fillColor);
        drawable.setStroke(strokePx, strokeColor);
        drawable.setSize(sizePx, sizePx);
        return drawable;
    }
}
