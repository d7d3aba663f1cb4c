/*
 * Keeps the application context in the static context field and passes it to StorageVolumes during
 * onCreate.
 */
package clean.antivirus;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import clean.antivirus.util.StorageVolumes;

public class App extends MultiDexApplication {
    public static Context context;

    public static int counter;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        StorageVolumes.setContext(context);
    }
}
