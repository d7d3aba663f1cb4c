package clean.antivirus.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PackageUtil {

    /**
     * Asks the system uninstaller to remove pkg.
     */
    public static void uninstall(Activity activity, String pkg) {
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg)));
    }
}
