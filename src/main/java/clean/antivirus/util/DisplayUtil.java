/*
 * Converts dp values to pixels using a density that init reads once, and caches the screen size in
 * static fields. Both screen getters fill width and height together on first use, and both test
 * screenHeight as the not-yet-read marker. Later calls return the cached pixel sizes without
 * asking the window manager again.
 */
package clean.antivirus.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtil
{
    public static int spareCount;
    public static int spareValue;
    public static int screenHeight;
    public static int screenWidth;
    private static float density;
    private static float scaledDensity;

    /**
     * -1 marks the screen size as not yet read.
     */
    static
    {
        spareValue = -1;
        screenHeight = -1;
        screenWidth = -1;
    }

    /**
     * Adds 0.5 before truncating to round to nearest: 10dp at density 2.75 gives 27.5 + 0.5, which
     * becomes 28. Until init sets density, every input gives 0.
     */
    public static int dpToPx(float dip)
    {
        return (int)(dip * density + 0.5f);
    }

    public static void init(Context context)
    {
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScreenHeight(Context context)
    {
        if (screenHeight == -1)
        {
            WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(metric);
            screenWidth = metric.widthPixels;
            screenHeight = metric.heightPixels;
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context context)
    {
        // Tests screenHeight rather than screenWidth, because the two fields are always filled
        // together.
        if (screenHeight == -1)
        {
            WindowManager manager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metric = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(metric);
            screenWidth = metric.widthPixels;
            screenHeight = metric.heightPixels;
        }
        return screenWidth;
    }
}
