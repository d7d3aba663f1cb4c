package clean.antivirus.task2;

import android.content.Context;

import clean.antivirus.data.FileNode;
import clean.antivirus.junk.FileScanner;
import clean.antivirus.junk.JunkCategories;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.util.StorageVolumes;

import java.util.List;

/**
 * Junk scan: walks each storage volume and its Android/data folder, and files every match under
 * its category in junkData.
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
        // finishTask waits for the pooled walks, then reports code 2.
        TaskExecutor.finishTask(this);
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Code 1 carries a category and a node; code 2 ends the scan and makes the groups checkable.
        // A checked node holds its size as allocated, which JunkListAdapter reads as its check.
        if (values.length == 3) {
            FileNode node = (FileNode) values[2];
            junkData.assignCategory((Integer) values[1], node);
            node.setAllocated(node.getMode() == 1 ? node.getSize() : 0);
        } else if ((Integer) values[0] == 2) {
            junkData.resetStates();
        }
    }
}
