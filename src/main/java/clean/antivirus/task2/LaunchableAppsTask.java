/*
 * Collects non-system apps that have a launcher activity into the caller's list and records how
 * many were found. The constructor empties the list and resets both static counters.
 * doInBackground fills the list and ends the task with markCancelled.
 */
package clean.antivirus.task2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import clean.antivirus.data.FileNode;
import clean.antivirus.task.ProgressTask;

import java.util.List;

public class LaunchableAppsTask extends ProgressTask {

    /**
     * Static, so other classes can read the count from the last run. Building a new task resets
     * it.
     */
    public static int launchableAppCount;
    public static int pendingCount;
    private List<FileNode> apps;
    private PackageManager packageManager;

    public LaunchableAppsTask(Context context, List packages) {
        super(context);
        this.context = context;
        apps = packages;
        apps.clear();//clear first
        packageManager = this.context.getPackageManager();
        launchableAppCount = 0;
        pendingCount = 0;
    }

    protected Void loadLaunchableApps(Object... params) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Returns one ResolveInfo per launcher activity, so an app with several launcher
        // activities is added once for each of them.
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo info: infos) {
            FileNode node = new FileNode();
            node.setName(info.loadLabel(packageManager).toString());
            node.setTitle(info.activityInfo.packageName);
            ApplicationInfo appInfo = null;
            try {
                // A package lookup that throws prints the trace and drops that app. System-flagged
                // apps are skipped before they are added.
                appInfo = packageManager.getPackageInfo(node.getTitle(), 0).applicationInfo;
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                    continue;
                }
                apps.add(node);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set only after the loop, so it stays 0 while the list is being filled.
        launchableAppCount = apps.size();
        markCancelled();
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadLaunchableApps(params);
    }
}
