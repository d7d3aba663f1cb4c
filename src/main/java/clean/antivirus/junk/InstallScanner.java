/*
 * Runs on its own thread to find the APK file a given installed package came from by reading
 * package info out of every .apk file on each storage volume, down to a fixed depth. The first
 * file whose package name matches is reported once through the listener, on this thread, and the
 * search then ends; no match reports nothing.
 */
package clean.antivirus.junk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import clean.antivirus.util.StorageVolumes;

import java.io.File;

/**
 * Looks on the storage volumes for the APK file a newly installed package came from and reports
 * the first one found with the app's name, the file's path and its size.
 */
public class InstallScanner extends Thread {
    private Context context;
    private String packageName;
    private InstallListener listener;

    public InstallScanner(Context context, String dataString, InstallListener listener) {
        this.context = context;
        // dataString has the form "package:<name>"
        this.packageName = dataString.substring(dataString.indexOf(':') + 1);
        this.listener = listener;
    }

    @Override
    public void run() {
        // Volumes are tried in the order StorageVolumes gives them, and the first match ends the
        // whole search.
        for (String root : StorageVolumes.getVolumePaths()) {
            // Depth 5 lists the volume root and four levels of folders below it: scan(root,5)
            // enters subfolders with 4, and so on down to 1, which lists files but enters no
            // further folders.
            if (scan(new File(root), 5)) {
                return;
            }
        }
    }

    private boolean scan(File dir, int depth) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        for (File file : files) {
            if (file.isDirectory()) {
                if (depth > 1 && scan(file, depth - 1)) {
                    return true;
                }
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                // getPackageArchiveInfo returns null for a file it cannot parse, so broken or
                // partial APKs are skipped.
                PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
                if (info != null && packageName.equals(info.packageName)) {
                    listener.onAppScanned(getAppName(pm), file.getAbsolutePath(), file.length());
                    return true;
                }
            }
        }
        return false;
    }

    private String getAppName(PackageManager pm) {
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is reported under its package name.
            return packageName;
        }
    }

    public interface InstallListener {
        void onAppScanned(String appName, String apkPath, long size);
    }
}
