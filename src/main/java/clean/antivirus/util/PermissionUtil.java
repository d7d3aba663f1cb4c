/*
 * Checks and requests external storage access. Only write access is checked, while a request asks
 * for read and write together under request code 1. Below API 23 every permission counts as
 * granted, so no request is made there.
 */
package clean.antivirus.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil
{
    /**
     * Returns true when a request was started and false when access was already held; the user's
     * answer arrives later in the activity's permission result callback with code 1.
     */
    public static boolean requestStoragePermission(Activity activity)
    {
        if (!(hasStoragePermission(activity)))
        {
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);

            return true;
        }
        else
        {
            return false;
        }
    }

    public static boolean hasStoragePermission(Context context)
    {
        return PermissionUtil.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static boolean hasPermission(Context context, String permission)
    {
        if (Build.VERSION.SDK_INT < 23)
        {
            // Runtime permissions exist only from API 23 on
            return true;
        }
        else if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
