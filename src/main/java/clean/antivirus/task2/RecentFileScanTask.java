/*
 * Walks storage volumes, or a folder below each one, for files whose lowercase extension is in
 * FileIcons.recentExtensions, and groups them by the day they were last modified. Each match goes
 * through onImage, which a subclass can override, and becomes a GroupNode report. onProgressUpdate
 * files each node under its date, formatted in the default locale's long style. The shared pool is
 * restarted first, and finishTask ends the task once the walk returns.
 */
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

public class RecentFileScanTask extends ScanTask {
	/**
	 * The long date style has no time of day, so all files modified on the same calendar day share
	 * one group label.
	 */
	private DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
    private DirScanner scanner = new DirScanner(this, 20);
    protected GroupManager groups;
    // Folder below each volume that is scanned ("" scans the whole volume).
    protected String folder = "";

    public RecentFileScanTask(Context context, GroupManager groupManager) {
        super(context);
        groups = groupManager;
    }

    protected Void scanRecentFiles(Object... params) {
        TaskExecutor.restartExecutor();
        List<String> volumePaths = StorageVolumes.getVolumePaths();
        for (int i = 0; i < volumePaths.size(); i++) {
            final String path = volumePaths.get(i);
            // The strings are joined directly, so a non-empty folder must begin with a path
            // separator.
            scanner.scan(path + folder, new DirScanner.DirFileCallback() {
                public void onFile(File file, int type) {
                    if (file.isFile() && file.exists()) {
                        String extension = FileNameUtil.getExtension(file.getName().toLowerCase());
                        if (FileIcons.recentExtensions.contains(extension)) {
                            onImage(file);
                        }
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
    protected void onImage(File file) {
        GroupNode item = new GroupNode(file.getName(), file.getPath(), file.length());
        // Here date holds the modification time in milliseconds, which onProgressUpdate turns into
        // the group label.
        item.setDate(file.lastModified());
        item.stats.total = 1;
        reportProgress(1, 0, item);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return scanRecentFiles(params);
    }

    @Override
    protected void onProgressUpdate(Object... params) {
        // Three-element reports carry the GroupNode last; other reports pass straight to the
        // superclass.
        if (params.length == 3) {
            GroupNode item = (GroupNode) params[2];
            groups.addItem(item, dateFormat.format(new Date(item.date)));
        }
        super.onProgressUpdate(params);
    }
}
