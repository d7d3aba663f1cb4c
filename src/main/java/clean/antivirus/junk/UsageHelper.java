package clean.antivirus.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import clean.antivirus.data.AppLockCache;
import clean.antivirus.data.AppLockRecord;
import clean.antivirus.data.FileNode;
import clean.antivirus.task.ProgressTask;

import java.io.File;
import java.util.HashSet;

/**
 * Reports the installed apps through task.reportProgress(1, node): title package, name label,
 * description version name, size APK size, created first install time, modified last update time.
 */
public class UsageHelper {
    private Context context;
    private ProgressTask task;
    private boolean withSystem;

    /**
     * withSystem: system apps are reported too.
     */
    public UsageHelper(Context context, ProgressTask task, boolean withSystem) {
        this.context = context;
        this.task = task;
        this.withSystem = withSystem;
    }

    public void load() {
        report();
    }

    /**
     * Reports the apps, then drops the app-lock entries of packages that are no longer installed.
     */
    public void cleanUnused() {
        HashSet<String> installed = report();
        try {
            for (AppLockRecord record : AppLockRecord.getDao().loadAll()) {
                if (!installed.contains(record.getLockName())) {
                    AppLockCache.unlock(record.getLockName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the names of all installed packages.
     */
    private HashSet<String> report() {
        HashSet<String> installed = new HashSet<String>();
        PackageManager pm = context.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            installed.add(info.packageName);
            ApplicationInfo appInfo = info.applicationInfo;
            if (task.isCancelled() || appInfo == null
                    || !withSystem && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            FileNode node = new FileNode();
            node.setTitle(info.packageName);
            node.setName(pm.getApplicationLabel(appInfo).toString());
            node.setDescription(info.versionName);
            node.setSize(appInfo.sourceDir == null ? 0 : new File(appInfo.sourceDir).length());
            node.setCreated(info.firstInstallTime);
            node.setModified(info.lastUpdateTime);
            task.reportProgress(1, node);
        }
        return installed;
    }
}
