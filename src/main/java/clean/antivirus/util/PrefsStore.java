/*
 * Stores and reads int, long and string values by key in the preferences file named at
 * construction. Each put commits at once, and each get returns the passed value when the key is
 * absent.
 */
package clean.antivirus.util;

import android.content.Context;

/**
 * Wraps one SharedPreferences file opened with MODE_PRIVATE.
 */
public class PrefsStore
{
    Context context;
    String prefsName;

    public PrefsStore(Context context, String prefsName)
    {
        this.context = context;
        this.prefsName = prefsName;
    }

    public void putInt(String key, int value)
    {
        // commit writes to storage before returning; its boolean result is dropped here, as in the
        // other puts.
        this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public void putLong(String key, long value)
    {
        this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public void putString(String key, String value)
    {
        this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public int getInt(String key, int value)
    {
        // SharedPreferences throws ClassCastException when the key holds a value of another type.
        return this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).getInt(key, value);
    }

    public long getLong(String key, long value)
    {
        return this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).getLong(key, value);
    }

    public String getString(String key, String value)
    {
        return this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE).getString(key, value);
    }
}
