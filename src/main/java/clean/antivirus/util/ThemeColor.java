/*
 * Reads the theme's main color attribute once and keeps it in a static field until resetCache
 * clears it.
 */
package clean.antivirus.util;

import android.content.Context;
import android.content.res.TypedArray;

import clean.antivirus.security.viruscleaner.R;

public class ThemeColor
{
    private static int cachedValue;

    private static int mainColor;

    public static int getMainColor(Context context)
    {
        // 0 also means not loaded, so when the attribute is missing or resolves to 0, which is
        // fully transparent black, it is read again on every call.
        if (ThemeColor.mainColor == 0)
        {
            try
            {
                TypedArray arr = context.obtainStyledAttributes(new int[]{R.attr.main});
                ThemeColor.mainColor = arr.getColor(0, 0x0);
                arr.recycle();
            }catch (Exception x){}
        }
        return ThemeColor.mainColor;
    }

    public static void resetCache()
    {
        ThemeColor.mainColor = 0;
        ThemeColor.cachedValue = 0;
    }
}
