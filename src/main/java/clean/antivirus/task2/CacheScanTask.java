/*
 * Scans every storage volume for cache files and keeps running totals of what it finds, leaving
 * deletion to other code. doInBackground restarts the shared pool and runs two FileScanner passes
 * per volume. It then waits in finishTask for any pooled work before ending the task.
 */
package clean.antivirus.task2;

import android.content.Context;

import clean.antivirus.data.FileNode;
import clean.antivirus.junk.FileScanner;
import clean.antivirus.task.CallbackTask;
import clean.antivirus.ui.base.JunkScanListener;
import clean.antivirus.util.StorageVolumes;

import java.util.List;

/**
 * @description: cache扫描--并不负责删除
 */
public class CacheScanTask extends CallbackTask {

    public CacheScanTask(Context context, JunkScanListener junkScanListener) {
        super(context, junkScanListener);
    }

    protected Void scanCacheDirs(Object... params) {
        TaskExecutor.restartExecutor();
        List<String> volumePaths = StorageVolumes.getVolumePaths();
        for (int i = 0; i < volumePaths.size(); i++) {
            String path = volumePaths.get(i);
            String dataAndroid = path + "/Android/data";
            // Each volume is scanned twice, at its root and in its Android/data folder, each with
            // its own mode argument; both scanners report back through this task.
            new FileScanner(context, this).scan(path, 5);
            new FileScanner(context, this).scan(dataAndroid, 7);
        }
        TaskExecutor.finishTask(this);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return scanCacheDirs(params);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Three-element reports carry the found FileNode last. Its size is added to totalSize and
        // its allocated value to count before the report is passed on.
        if(values.length == 3) {
            FileNode node = (FileNode) values[2];
            totalSize += node.getSize();
            count += node.getAllocated();
        }
        super.onProgressUpdate(values);
    }
}
