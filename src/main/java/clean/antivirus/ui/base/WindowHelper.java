package clean.antivirus.ui.base;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Lets a header-less screen draw under a translucent status bar.
 */
public class WindowHelper {
    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
