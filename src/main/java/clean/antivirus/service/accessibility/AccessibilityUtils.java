/*
 * Tells whether a given service of this app is switched on in the system accessibility settings,
 * and opens that settings screen so the user can turn it on. isServiceEnabled reads the secure
 * settings directly, and openAccessibilitySettings can be started from any context.
 */
package clean.antivirus.service.accessibility;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Reads and opens the system accessibility settings for this app's own services.
 */
public class AccessibilityUtils {

    /**
     * True when accessibility is on and the enabled list holds this app's service of the given
     * class name, for example "pkg/clean.antivirus.service.assist.KillAccessibilityService".
     */
    public static boolean isServiceEnabled(Context context, String serviceName) {
        // A missing setting reads as 0, which counts as off.
        int enabled = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled != 1 || services == null) {
            return false;
        }
        // The enabled list is one string of flattened component names joined by colons, such as
        // "a.b/a.b.Svc:c.d/c.d.Other".
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(services);
        for (String service : splitter) {
            // Malformed entries unflatten to null and are skipped; both the package and the class
            // must match, so a service with the same class name in another app does not count.
            ComponentName component = ComponentName.unflattenFromString(service);
            if (component != null && component.getPackageName().equals(context.getPackageName())
                    && component.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    public static void openAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // NEW_TASK lets a service or the application context start the screen, not only an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A device without this settings screen throws here; the failure is only printed.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
