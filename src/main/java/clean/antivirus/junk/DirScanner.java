package clean.antivirus.junk;

import clean.antivirus.task.ProgressTask;
import clean.antivirus.task2.TaskExecutor;

import java.io.File;

/**
 * Walks a folder tree and hands every file and folder to a callback. Entries directly under the
 * root are handled on the calling thread; each top-level folder is walked on the TaskExecutor
 * pool, so the caller restarts the pool before and waits with finishTask after. The walk stops
 * when the task is cancelled.
 */
public class DirScanner {
    private ProgressTask task;
    private int maxDepth;

    public DirScanner(ProgressTask task, int maxDepth) {
        this.task = task;
        this.maxDepth = maxDepth;
    }

    /**
     * type is 1 for a file and 2 for a folder. A missing root reports nothing.
     */
    public void scan(String root, final DirFileCallback callback) {
        File[] children = new File(root).listFiles();
        if (children == null) {
            return;
        }
        for (final File child : children) {
            if (task.isCancelled()) {
                return;
            }
            if (child.isDirectory()) {
                callback.onFile(child, 2);
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        scanDirectory(child, 1, callback);
                    }
                });
            } else {
                callback.onFile(child, 1);
            }
        }
    }

    /**
     * Folders below maxDepth are reported but not entered.
     */
    private void scanDirectory(File dir, int depth, DirFileCallback callback) {
        if (task.isCancelled() || depth >= maxDepth) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (task.isCancelled()) {
                return;
            }
            if (child.isDirectory()) {
                callback.onFile(child, 2);
                scanDirectory(child, depth + 1, callback);
            } else {
                callback.onFile(child, 1);
            }
        }
    }

    public interface DirFileCallback {
        void onFile(File file, int type);
    }
}
