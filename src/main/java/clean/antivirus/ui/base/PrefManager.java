/*
 * Process-wide key/value store over a PrefsStore file with an in-memory map in front. Every read
 * caches what it got, and every write goes to both the file and the map, so once a key is cached,
 * reads no longer touch the file. init must run before instance is used. It also sets
 * AppConstants.enName, seeds temp_show_format and persists the unique id.
 */
package clean.antivirus.ui.base;

import android.content.Context;
import android.content.pm.PackageManager;

import clean.antivirus.util.PrefsStore;
import clean.antivirus.util.UniqueIdStore;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * put/get int/String.
 */
public class PrefManager {
	private PrefsStore prefs;
	/**
	 * Each value keeps the Java type it was cached with, so reading a key through a getter of a
	 * different type throws ClassCastException.
	 */
	private final Map<String, Object> cache = new HashMap<String, Object>();

	public static void init(Context context) {
		PrefManager.instance = new PrefManager();
		PrefManager.instance.prefs = new PrefsStore(context, "base.pref");
		try {
			AppConstants.enName = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("EN_NAME");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String strISO3Country = Locale.getDefault().getISO3Country();
		// Only the cache is seeded: the default is 1 when the ISO3 country is empty or USA and 0
		// otherwise. Nothing is written to the file here.
		PrefManager.instance.getInt("temp_show_format", ("".equals(strISO3Country) || "USA".equals(strISO3Country)) ? 1 : 0);

		String _uuxd = PrefManager.instance.getString("uuxd");
		_uuxd = UniqueIdStore.getOrCreateId(_uuxd);
		PrefManager.instance.putString("uuxd", _uuxd);
	}

	public static PrefManager instance;

	public int getInt(String key, int defaultValue) {
		// A cached value wins over defaultValue. Once getInt(k, -1) has cached -1, getIntValue(k)
		// also returns -1 rather than 0.
		if(cache.containsKey(key))
			return (Integer) cache.get(key);
		int result = this.prefs.getInt(key, defaultValue);
		cache.put(key, Integer.valueOf(result));
		return result;
	}

	public long putLong(String key, long val) {
		this.prefs.putLong(key, val);
		cache.put(key, Long.valueOf(val));
		return val;
	}

	//0-off  1-on
	public void toggleBoolean(String key) {
		int value;
		if(cache.containsKey(key)) {
			value = ((Integer) cache.get(key)).intValue();
		} else {
			value = prefs.getInt(key, 0);
		}
		// Any non-zero value, for example 2, becomes 0; only 0 becomes 1.
		value = value == 0 ? 1 : 0;
		cache.put(key, Integer.valueOf(value));
		this.prefs.putInt(key, value);
	}

	public int getIntValue(String key) {
		if(cache.containsKey(key))
			return (Integer) cache.get(key);
		int value = prefs.getInt(key, 0);
		cache.put(key, Integer.valueOf(value));
		return value;
	}

	public int putInt(String key, int value) {
		prefs.putInt(key, value);
		cache.put(key, Integer.valueOf(value));
		return value;
	}

	public int addInt(String key, int diff) {
		int current;
		if(cache.containsKey(key))
			current = (Integer) cache.get(key);
		else
			current = prefs.getInt(key, 0);
		int result = current + diff;
		prefs.putInt(key, result);
		cache.put(key, Integer.valueOf(result));
		return result;
	}

	public long getLong(String key) {
		if(cache.containsKey(key))
			return (Long) cache.get(key);
		long value = prefs.getLong(key, 0L);
		cache.put(key, Long.valueOf(value));
		return value;
	}

	//---------------
	public String putString(String key, String value) {
		prefs.putString(key, value);
		cache.put(key, value);
		return value;
	}

	public String getString(String key) {
		if(cache.containsKey(key))
			return (String) cache.get(key);
		String value = prefs.getString(key, null);
		// A missing key caches null, so the file is not read for that key again.
		cache.put(key, value);
		return value;
	}
}
