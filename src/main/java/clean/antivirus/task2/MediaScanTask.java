/*
 * Walks every storage volume for media files, chosen by extension, and groups them by size bucket
 * through the GroupManager. The scan callback builds a GroupNode for each match and reports it.
 * onProgressUpdate files it under the SizeFormatter label for its size code. The shared pool is
 * restarted first, and finishTask ends the task once the walk returns.
 */
package clean.antivirus.task2;

import android.content.Context;

import clean.antivirus.data.GroupManager;
import clean.antivirus.data.GroupNode;
import clean.antivirus.data.SizeFormatter;
import clean.antivirus.junk.DirScanner;
import clean.antivirus.junk.FileIcons;
import clean.antivirus.task.ScanTask;
import clean.antivirus.util.FileNameUtil;
import clean.antivirus.util.StorageVolumes;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * @description: 扫描多媒体文件
 */
public class MediaScanTask extends ScanTask {

    private DirScanner scanner = new DirScanner(this, 12);
    private GroupManager groups;
    /**
     * Protected so a subclass can scan a different extension set. Extensions are looked up in
     * lowercase, so the set's entries must be lowercase to match.
     */
    protected Set<String> extensions = FileIcons.mediaExtensions;

    public MediaScanTask(Context context, GroupManager groupManager) {
        super(context);
        groups = groupManager;
    }

    protected Void scanMediaFiles(Object... params) {
        TaskExecutor.restartExecutor();
        List<String> volumePaths = StorageVolumes.getVolumePaths();
        for (int i = 0; i < volumePaths.size(); i++) {
            final String path = volumePaths.get(i);
            scanner.scan(path, new DirScanner.DirFileCallback() {
                public void onFile(File file, int type) {
                    if (file.isFile() && file.exists()) {
                        String name = file.getName();
                        // The name is lowercased first, so "CLIP.MP4" and "clip.mp4" give the same
                        // extension.
                        String extension = FileNameUtil.getExtension(name.toLowerCase());

                        if (extensions.contains(extension)) {
                            GroupNode item = new GroupNode(file.getName(), file.getPath(), file.length());

                            item.kind = FileIcons.kindByExtension.get(extension);
                            item.stats.total = 1;
                            // The date field carries the SizeFormatter size code, which
                            // onProgressUpdate uses as the index into SizeFormatter.labels.
                            item.date = new SizeFormatter().toCode(file.length());
                            item.kind = FileIcons.kindByExtension.get(extension);
                            reportProgress(1, 0, item);
                        }
                    }
                }
            });
        }
        TaskExecutor.finishTask(this);
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return scanMediaFiles(params);
    }

    /**
     * Synchronized on the task, so reports add to the group manager one at a time; other report
     * lengths go straight to the superclass.
     */
    @Override
    protected synchronized void onProgressUpdate(Object... params) {
        if (params.length == 3) {
            GroupNode item = (GroupNode) params[2];
            groups.addItem(item, SizeFormatter.labels.get((int) item.date));
        }
        super.onProgressUpdate(params);
    }

}
