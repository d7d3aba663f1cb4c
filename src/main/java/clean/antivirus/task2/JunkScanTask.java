package clean.antivirus.task2;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import clean.antivirus.data.FileNode;
import clean.antivirus.junk.FileScanner;
import clean.antivirus.junk.JunkCategories;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.util.StorageVolumes;

import java.util.List;

/**
 * Junk scan: walks each storage volume and its Android/data folder, and files every match under
 * its category in junkData. Meanwhile it lists the running apps (category 20) and the installed
 * apps' caches (category 11).
 */
public class JunkScanTask extends ProgressTask {
    private JunkCategories junkData;

    public JunkScanTask(Context context, JunkCategories junkData) {
        super(context);
        this.junkData = junkData;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        TaskExecutor.restartExecutor();
        List<String> volumePaths = StorageVolumes.getVolumePaths();
        for (String path : volumePaths) {
            new FileScanner(context, this).scan(path, 5);
            new FileScanner(context, this).scan(path + "/Android/data", 7);
        }
        for (FileNode app : RamScanTask.scanApps(context, this)) {
            reportProgress(1, 20, app);
        }
        scanAppCache();
        // finishTask waits for the pooled walks; the scan is marked done in onPostExecute.
        TaskExecutor.finishTask(this);
        return null;
    }

    /**
     * Done only on the main thread: from onPostExecute, after every report queued before it, or
     * from stop(). The call that finishTask makes on the worker is ignored.
     */
    @Override
    public void markCancelled() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.markCancelled();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        markCancelled();
    }

    /**
     * One checked node per installed app with cache: title = package, name = label, size = its
     * cache bytes. The system reports an app's cache from API 26 on; below that the group stays
     * empty.
     */
    private void scanAppCache() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        StorageStatsManager stats = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        PackageManager pm = context.getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (isCancelled()) {
                return;
            }
            try {
                long cache = stats.queryStatsForPackage(StorageManager.UUID_DEFAULT, info.packageName,
                        Process.myUserHandle()).getCacheBytes();
                if (cache > 0) {
                    FileNode app = new FileNode(info.packageName, 0, pm.getApplicationLabel(info).toString());
                    app.setSize(cache);
                    app.setMode(1);
                    reportProgress(1, 11, app);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Code 1 carries a category and a node; code 2 ends the scan and makes the groups checkable.
        // A checked node holds its size as allocated, which JunkListAdapter reads as its check.
        if (values.length == 3) {
            FileNode node = (FileNode) values[2];
            int category = (Integer) values[1];
            if (category == 11 || category == 20) {
                // App rows draw as rows of their group (a path, flags 1) and open the app info
                // dialog of AppActionHelper (states 2140/2150), by package.
                node.setFlags(1);
                node.setPath(node.getTitle());
                node.setState(category == 11 ? 2140 : 2150);
            }
            junkData.assignCategory(category, node);
            node.setAllocated(node.getMode() == 1 ? node.getSize() : 0);
        } else if ((Integer) values[0] == 2) {
            junkData.resetStates();
        }
    }
}
