package clean.antivirus.task2;

import android.content.Context;

import clean.antivirus.data.FileNode;
import clean.antivirus.junk.FileDeleter;
import clean.antivirus.junk.JunkCategories;
import clean.antivirus.task.CountingTask;
import clean.antivirus.util.ProcessKiller;
import clean.antivirus.util.StorageCleaner;

import java.io.File;
import java.util.List;

/**
 * Deletes junk files and obsolete APKs, kills processes and frees app cache on two pool workers.
 * The running byte total never exceeds totalBytes.
 */
public class JunkCleanTask extends CountingTask {

    private JunkCategories junkData;

    public JunkCleanTask(Context context, JunkCategories junk) {

        super(context);
        junkData = junk;
        // The checked bytes, the ceiling for bytes.
        totalBytes = junkData.scanConfig.summarize().allocated;
    }

    /**
     * @description: 删除垃圾文件
     */
    private void deleteJunkFiles() {
        try {
            //遍历文件树,获取垃圾文件，然后删除之
            List<FileNode> basicJunks = junkData.junkItem.getChildren();// 基木cache，父节点，很多children
            for (FileNode junkGroup : basicJunks) {
                // Cancellation is checked once per group, not once per file.
                if (isCancelled()) {
                    return;
                }
                for (FileNode file : junkGroup.getChildren()) {
                    // Only nodes with mode 1 are acted on.
                    if (file.getMode() == 1) {
                        FileDeleter.delete(new File(file.getPath()));
                        // The byte total is capped at the limit. For example, with a limit of 100
                        // and 90 bytes counted, a 30-byte file brings the total to 100. The size
                        // is added whatever the delete returns.
                        // Both workers add to these totals, so one adds at a time.
                        synchronized (this) {
                            bytes = (bytes + file.getSize()) > totalBytes ? totalBytes : (bytes + file.getSize());
                            count++;
                        }
                    }
                }
            }
            List<FileNode> apkSources = junkData.obsoleteApkItem.getChildren();
            for (FileNode apk : apkSources) {
                if (isCancelled()) {
                    return;
                }
                if (apk.getMode() == 1) {
                    FileDeleter.delete(apk.getPath());
                    synchronized (this) {
                        bytes = (bytes + apk.getSize()) > totalBytes ? totalBytes : (bytes + apk.getSize());
                        count++;
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * @description: 杀死运行的进程
     */
    private void killSelectedApps() {
        try {
            List<FileNode> ramClean = junkData.ramBoostItem.getChildren();
            for (FileNode app : ramClean) {
                if (isCancelled()) {
                    return;
                }
                if (app.getMode() == 1) {
                    ProcessKiller.killApp(context, app);
                    synchronized (this) {
                        bytes = (bytes + app.getSize()) > totalBytes ? totalBytes : (bytes + app.getSize());
                        count++;
                    }
                }
            }

        } catch (Exception e) {}
    }

    private void freeAppCache() {

        if (junkData.appCacheItem.getMode() == 1) {
            synchronized (this) {
                bytes = (bytes + junkData.appCacheItem.getSize()) > totalBytes ? totalBytes : (bytes + junkData.appCacheItem.getSize());
                // Adds the whole child count of the cache node at once.
                count += junkData.appCacheItem.countChildren();
            }
            StorageCleaner.freeStorage(context);
        }
    }

    /**
     * @description: 删除Junk
     */
    protected Void runCleanup(Object... params) {

        TaskExecutor.restartExecutor();
        // The first worker deletes files and then kills processes, in that order. The second
        // worker handles only the app cache.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deleteJunkFiles();
                killSelectedApps();
            }
        });
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                freeAppCache();
            }
        });
        TaskExecutor.finishTask(this);
        return null;
    }

    /**
     * finishTask calls this once the pool drains: bytes is set to totalBytes, the checked total,
     * regardless of what was counted, before the screen, which stops at cancelled, can read a
     * partial count.
     */
    @Override
    public void markCancelled() {
        bytes = totalBytes;
        super.markCancelled();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return runCleanup(params);
    }
}
