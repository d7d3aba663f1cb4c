/*
 * Tells whether an installed package carries the system flag, using the application context's
 * package manager; any lookup error counts as not system.
 */
package clean.antivirus.junk;

import android.content.pm.ApplicationInfo;

import clean.antivirus.App;

public class SystemAppChecker {
    /**
     * False for a package that is not installed.
     */
    public static boolean isSystemApp(String packageName) {
        try {
            ApplicationInfo info = App.context.getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
