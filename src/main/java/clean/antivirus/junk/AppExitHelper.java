package clean.antivirus.junk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * Loads app icons by package name into image views. Icons can be kept in memory until release(),
 * which the app calls on exit.
 */
public class AppExitHelper {
    private static PackageManager packageManager;
    private static HashMap<String, Drawable> icons = new HashMap<>();

    public static void register(Context context) {
        packageManager = context.getApplicationContext().getPackageManager();
    }

    public static void release() {
        icons.clear();
    }

    /**
     * A package that is not installed gets the system's default app icon.
     */
    public static void loadIcon(ImageView imageView, String packageName, boolean cache) {
        Drawable icon = icons.get(packageName);
        if (icon == null) {
            try {
                icon = packageManager.getApplicationIcon(packageName);
                if (cache) {
                    icons.put(packageName, icon);
                }
            } catch (Exception e) {
                icon = packageManager.getDefaultActivityIcon();
            }
        }
        imageView.setImageDrawable(icon);
    }
}
