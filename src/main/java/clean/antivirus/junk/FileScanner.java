/*
 * Walks a storage root looking for junk. Each entry is first offered to scanFile, which claims APK
 * files, paths listed in the JunkKeywords tables and names matching the cache, log, thumbnail and
 * temp matchers; directories it does not claim are descended into up to maxDepth. Claimed entries
 * and empty directories become FileNode items, reported through the ProgressTask listener with
 * category numbers that match the cases of JunkCategories.assignCategory. scan hands each
 * top-level directory to TaskExecutor, and all these walks share the rootLength and maxDepth that
 * the scan call set.
 */
package clean.antivirus.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import clean.antivirus.data.FileNode;
import clean.antivirus.data.WhiteListManager;
import clean.antivirus.task2.TaskExecutor;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.util.AppLog;
import clean.antivirus.util.FileSizeUtil;

import java.io.File;

public class FileScanner {
    private Context context;
    private String sdPath;
    private PackageManager packageManager;
    private ProgressTask listener;
    /**
     * Deepest depth that is descended into; each scan call overwrites it.
     */
    private int maxDepth = 6;
    /**
     * Length of the root path plus its separator, cut from absolute paths before the keyword
     * lookup.
     */
    private int rootLength = 0;
    private boolean checkKeywords = true;

    public FileScanner(Context context, ProgressTask listener) {
        this.context = context;
        this.packageManager = this.context.getPackageManager();
        this.listener = listener;
        // The keyword tables are read once and again after HomeActivity clears them on exit.
        JunkKeywords.loadTables(context);
    }

    /**
     * Depth 1 is a direct child of the root. Cancellation is checked once per directory, so a
     * cancelled walk still runs scanFile on the rest of the current listing but descends no
     * further.
     */
    private void scanDirectory(File file, int depth) {
        if (file != null && !this.listener.isCancelled()) {
            File[] files = file.listFiles();
            // An unreadable directory (listFiles returns null) counts as empty; both kinds are
            // reported as category 9 with selected 1 and advice 1, except at depth 1.
            if (files == null || files.length == 0) {
                if (depth > 1) {
                    addItem(file, null, null, 9, 2, 1, 1);
                    return;
                }
                return;
            }
            for (File childFile : files) {
                // Android/data directly below the root is not descended into
                if (!scanFile(childFile) && childFile.isDirectory() && depth < this.maxDepth && (depth != 1 || !"data".equals(childFile.getName()) || !"Android".equals(file.getName()))) {
                    scanDirectory(childFile, depth + 1);
                }
            }
        }
    }

    /**
     * Whitelisted system paths are skipped. A file must exceed 4096 bytes, while directories pass
     * at any size, so empty folders of size 0 are still reported. A null name falls back to the
     * file name; state 2110 marks a directory and 2100 a file.
     */
    private void addItem(File file, String name, String packageName, int category, int kind, int selected, int advice) {
        if (!WhiteListManager.isSystemWhite(file.getPath())) {
            long size = FileSizeUtil.sizeOf(file);
            if (file.isDirectory() || size > 4096) {
                FileNode item = new FileNode((name == null ? file.getName() : name), kind, 0, selected, advice);
                item.setSize(size);
                item.setTitle(packageName);
                item.setPath(file.getAbsolutePath());
                item.setState(file.isDirectory() ? 2110 : 2100);
                this.listener.reportProgress(1, category, item);
            }
        }
    }

    /**
     * Returns true when the entry was claimed, which keeps the caller from descending into it. The
     * checks run in the order APK, keyword table, then name matchers, so the first one that
     * matches decides the category.
     */
    private boolean scanFile(File file) {
        int category;
        int advice;
        int selected;
        String fileName = file.getName().toLowerCase();
        if (file.isFile() && fileName.endsWith(".apk")) {
            addApk(file, 1);
            return true;
        }
        if (this.checkKeywords) {
            try {
                // Example: root "/sdcard" gives rootLength 8, so "/sdcard/Download/x" is looked up
                // as "Download/x". An exception here is logged with both lengths, and the entry
                // falls through to the name matchers.
                category = JunkKeywords.classify(file.getAbsolutePath().substring(this.rootLength));
                if (category >= 0) {
                    addItem(file, null, null, category, 2, 0, 3);
                    return true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                AppLog.log(file.getAbsolutePath() + ", ERR=" + file.getAbsolutePath().length() + ", " + this.rootLength + ", mSdPath=" + this.sdPath);
            }
        }
        // Cache names give category 1, unselected, with advice 3; log, thumbnail and temp names
        // give categories 3, 2 and 5, selected, with advice 1. Names are lowercased first, and
        // directory names are matched too.
        if (!CacheNameMatcher.matches(fileName)) {
            if (LogNameMatcher.matches(fileName)) {
                selected = 1;
                advice = 1;
                category = 3;
            } else if (ThumbNameMatcher.matches(fileName)) {
                category = 2;
                selected = 1;
                advice = 1;
            } else if (TempNameMatcher.matches(fileName)) {
                category = 5;
                selected = 1;
                advice = 1;
            } else {
                return false;
            }
        } else {
            category = 1;
            selected = 0;
            advice = 3;
        }
        addItem(file, null, null, category, 2, selected, advice);
        return true;
    }

    private void addApk(File file, int kind) {
        int installed;
        int advice;
        String apkPath = file.getAbsolutePath();
        try {
            // If the archive cannot be parsed, info is null and the outer catch reports the file
            // under its own name as not installed, with advice 7.
            PackageInfo info = this.packageManager.getPackageArchiveInfo(apkPath, 1);
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing the application info at the archive lets getApplicationLabel read the label
            // from the APK file itself.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                // This succeeds only if a package with this name is installed; the entry is then
                // selected with advice 6, and otherwise it gets advice 7.
                this.packageManager.getApplicationInfo(info.packageName, 0);
                installed = 1;
                advice = 6;
            } catch (Exception exception) {
                installed = 0;
                advice = 7;
            }
            addItem(file, this.packageManager.getApplicationLabel(appInfo).toString(), info.packageName, 30, kind, installed, advice);
        } catch (Exception e) {
            addItem(file, file.getName(), null, 30, kind, 0, 7);
        }
    }

    /**
     * path is expected without a trailing separator, since rootLength counts one after it.
     */
    public void scan(String path, int depth) {
        this.maxDepth = depth;
        this.sdPath = path;
        File root = new File(this.sdPath);
        this.rootLength = path.length() + 1;
        if (root.exists() && root.isDirectory()) {
            File[] children = root.listFiles();
            if (children != null) {
                for (final File child : children) {
                    // Top-level entries go through scanFile here. Each directory it does not claim
                    // is walked from depth 1 in its own task on TaskExecutor, and top-level files
                    // it does not claim are ignored.
                    if (child != null && !scanFile(child) && child.isDirectory()) {
                        TaskExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                scanDirectory(child, 1);
                            }
                        });
                    }
                }
            }
        }
    }
}
