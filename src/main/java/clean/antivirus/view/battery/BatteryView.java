/*
 * Draws a bar whose width is a fraction of a full width taken from the BatteryView_barWidth
 * attribute. setRate scales that full width into the layout params, so the view must sit in a
 * RelativeLayout parent.
 */
package clean.antivirus.view.battery;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import clean.antivirus.security.viruscleaner.R;

public class BatteryView extends View {
    private float rate = 1.0F;
    private int barWidth = 0;

    public BatteryView(Context context) {
        this(context, null, 0);
    }

    public BatteryView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BatteryView(Context context, AttributeSet attributeSet, int styleAttr) {
        super(context, attributeSet, styleAttr);

        try {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.BatteryView);
            // Without the attribute the full width is 100.
            this.barWidth = typedArray.getLayoutDimension(R.styleable.BatteryView_barWidth, 100);
            typedArray.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRate(float rate) {
        // The stored rate only moves down, and only by more than 0.01; a higher or nearly equal
        // value keeps the old rate but still reapplies the width. With a full width of 100 and
        // rate 0.5 the bar becomes 50 wide.
        if (this.rate - rate > 0.01) {
            this.rate = rate;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.width = (int) (barWidth * this.rate);
        setLayoutParams(params);
    }
}
