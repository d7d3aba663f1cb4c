package clean.antivirus.task2;

import android.content.Context;
import android.content.pm.PackageManager;

import clean.antivirus.data.FileNode;
import clean.antivirus.junk.ProcessScanner;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.util.MemoryUtil;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Lists the running apps under parent, largest memory first, all checked. One node per package:
 * title = package, name = label, kind = its first pid, size = the memory of its processes.
 * Apps on the ignore list are left out by ProcessScanner.
 */
public class RamScanTask extends ProgressTask {
    protected FileNode parent;

    public RamScanTask(Context context, FileNode parent) {
        super(context);
        this.parent = parent;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        for (FileNode app : scanApps(context, this)) {
            reportProgress(1, app);
        }
        return null;
    }

    /**
     * The running apps as nodes, in the order ProcessScanner meets them, each checked (mode 1).
     * The junk scan lists them too. Cancelling task ends the walk early.
     */
    static Collection<FileNode> scanApps(final Context context, ProgressTask task) {
        final PackageManager pm = context.getPackageManager();
        final LinkedHashMap<String, FileNode> apps = new LinkedHashMap<>();
        new ProcessScanner(context, task).scan(new ProcessScanner.ProcessCallback() {
            @Override
            public void onProcess(String packageName, String processName, int pid) {
                FileNode app = apps.get(packageName);
                if (app == null) {
                    String label = packageName;
                    try {
                        label = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    app = new FileNode(packageName, pid, label);
                    app.setMode(1);
                    apps.put(packageName, app);
                }
                app.addSize(MemoryUtil.getProcessPss(context, pid));
            }
        }, 1);
        return apps.values();
    }

    /**
     * Apps join the list on the main thread, where its adapter reads it. Once stopped, no more
     * join.
     */
    @Override
    protected void onProgressUpdate(Object... values) {
        if ((Integer) values[0] == 1 && !isCancelled()) {
            parent.insertChildBySize((FileNode) values[1]);
        }
    }

    /**
     * Runs after every queued app has joined, so the list is complete when cancelled turns true.
     */
    @Override
    protected void onPostExecute(Object result) {
        markCancelled();
    }
}
