package clean.antivirus.task2;

import android.content.Context;

import clean.antivirus.data.GroupManager;
import clean.antivirus.data.GroupNode;
import clean.antivirus.junk.DirScanner;
import clean.antivirus.junk.FileIcons;
import clean.antivirus.task.ScanTask;
import clean.antivirus.util.FileNameUtil;
import clean.antivirus.util.StorageVolumes;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reports the photos, i.e. the image files under each volume's DCIM folder, grouped under the day
 * they were modified.
 */
public class PhotoScanTask extends ScanTask {
    private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
    private DirScanner scanner = new DirScanner(this, 12);
    protected GroupManager callback;

    public PhotoScanTask(Context context, GroupManager groupManager) {
        super(context);
        callback = groupManager;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        TaskExecutor.restartExecutor();
        List<String> volumePaths = StorageVolumes.getVolumePaths();
        for (int i = 0; i < volumePaths.size(); i++) {
            scanner.scan(volumePaths.get(i) + "/DCIM", new DirScanner.DirFileCallback() {
                public void onFile(File file, int type) {
                    String extension = FileNameUtil.getExtension(file.getName().toLowerCase());
                    if (type == 1 && FileIcons.recentExtensions.contains(extension)) {
                        onPhoto(file);
                    }
                }
            });
        }
        TaskExecutor.finishTask(this);
        return null;
    }

    /**
     * Runs on the scan threads.
     */
    protected void onPhoto(File file) {
        GroupNode n = new GroupNode(file.getName(), file.getPath(), file.length());
        n.setDate(file.lastModified());
        n.stats.total = 1;
        reportProgress(1, 0, n);
    }

    @Override
    protected void onProgressUpdate(Object... params) {
        if (params.length == 3) {
            GroupNode gn = (GroupNode) params[2];
            callback.addItem(gn, dateFormat.format(new Date(gn.date)));
        }
        super.onProgressUpdate(params);
    }
}
