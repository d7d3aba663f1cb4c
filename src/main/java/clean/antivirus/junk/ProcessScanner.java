package clean.antivirus.junk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import clean.antivirus.data.WhiteListManager;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.util.MemoryUtil;
import clean.antivirus.util.SizeFormatter;

import java.util.List;

/**
 * Walks the running processes of other apps, one callback per process and package. This app and
 * the packages on the ignore list are left out. Mode 1 reports the process only; any other mode
 * (3) also gives its memory as text and the app's icon.
 */
public class ProcessScanner {
    private Context context;
    private ProgressTask task;

    public ProcessScanner(Context context, ProgressTask task) {
        this.context = context;
        this.task = task;
    }

    public void scan(ProcessCallback callback, int mode) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (task.isCancelled()) {
                return;
            }
            // A process without a package list is named after its package, as in "pkg:remote".
            String[] packages = process.pkgList != null ? process.pkgList
                    : new String[]{process.processName.split(":")[0]};
            for (String packageName : packages) {
                if (packageName.equals(context.getPackageName()) || WhiteListManager.isWhite(packageName)) {
                    continue;
                }
                if (mode == 1) {
                    callback.onProcess(packageName, process.processName, process.pid);
                } else {
                    Drawable icon = null;
                    try {
                        icon = pm.getApplicationIcon(packageName);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    String memory = SizeFormatter.formatSize(MemoryUtil.getProcessPss(context, process.pid), 1);
                    callback.onProcessDetail(packageName, process.processName, process.pid, memory, icon);
                }
            }
        }
    }

    /**
     * Callers override the one callback their mode calls.
     */
    public static abstract class ProcessCallback {
        public void onProcess(String packageName, String processName, int pid) {
        }

        public void onProcessDetail(String packageName, String processName, int pid, String cpuMem, Drawable icon) {
        }
    }
}
