/*
 * Loads app usage data through UsageHelper in the background and adds that package's usage figures
 * to each node the helper reports. On Lollipop and later, the caller's usage list is filled and
 * indexed by package name before helper.load runs. Each two-element report then has its node
 * looked up by title and given a last-used time and launch count before reaching the listener.
 * markCancelled ends the task once loading returns, and onPostExecute clears the index.
 */
package clean.antivirus.task2;

import android.app.usage.UsageStats;
import android.content.Context;
import android.os.Build;

import clean.antivirus.data.FileNode;
import clean.antivirus.junk.UsageHelper;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.ui.base.ProgressListener;
import clean.antivirus.util.UsageAccessHelper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;

public class AppUsageTask extends ProgressTask {

    private UsageHelper helper;
    private List<UsageStats> usageStats;
    /**
     * Maps package name to usage entry and is built once per run on the background thread.
     * Duplicate package names keep the last entry from the list.
     */
    private HashMap<String, UsageStats> usageStatsByPackage;
    protected ProgressListener listener;

    public AppUsageTask(Context context, ProgressListener progressListener, List<UsageStats> usageList) {
        super(context);
        listener = progressListener;
        this.context = context;
        helper = new UsageHelper(context, this, true);
        usageStats = usageList;
        usageStatsByPackage = new HashMap<>();
    }

    protected Void scanUsage(Object... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Fills the caller's list in place; the map below mirrors its contents after the call.
            UsageAccessHelper.fillUsageStats(context, usageStats);
            for (UsageStats usage: usageStats) {
                usageStatsByPackage.put(usage.getPackageName(), usage);
            }
        }
        helper.load();
        // Ends the task; onPostExecute below empties the package lookup once the queued reports
        // have been stamped.
        markCancelled();
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        usageStatsByPackage.clear();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return scanUsage(params);
    }

    @Override
    protected void onProgressUpdate(Object... params) {
        super.onProgressUpdate(params);
        // A report of length two is an event code plus a FileNode titled with a package name. Any
        // other length is forwarded as the code alone with a null node.
        if (params.length == 2) {
            FileNode node = (FileNode) params[1];
            // Below Lollipop the map stays empty, so nodes pass through unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && usageStatsByPackage.containsKey(node.getTitle())) {
                UsageStats usage = usageStatsByPackage.get(node.getTitle());
                node.setModified(usage.getLastTimeUsed());
                try {
                    // The launch count comes from a field found by name via reflection. On any
                    // failure the trace is printed and only the last-used time has been applied.
                    Field field = usage.getClass().getDeclaredField("mLaunchCount");
                    node.setIndex(field.getInt(usage));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            listener.onEvent((Integer) params[0], params[1]);
        } else {
            listener.onEvent((Integer) params[0], null);
        }
    }
}
