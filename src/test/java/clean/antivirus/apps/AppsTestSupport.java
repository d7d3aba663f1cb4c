/*
 * Helpers shared by the app tests. install registers a package in Robolectric's package manager,
 * together with an APK file of a given size and usage stats with a given launch count. waitFor
 * runs the main looper until a condition holds. draw feeds GestureLock the touch events of one
 * finger stroke.
 */
package clean.antivirus.apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import clean.antivirus.AppState;
import clean.gesturelock.GestureLock;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the APPS tests: installed apps with usage, drawing a gesture.
 */
class AppsTestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Installs pkg with an APK of apkSize bytes, and usage stats with launches launches.
     */
    static void install(String pkg, String label, long apkSize, long installTime, int launches) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The version name follows the launch count, so 7 launches give "1.7".
        info.versionName = "1." + launches;
        info.firstInstallTime = installTime;
        info.lastUpdateTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // The APK is created in the cache dir with its length set to apkSize, so any code that
        // measures the file finds exactly that size.
        File apk = new File(app().getCacheDir(), pkg + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(apkSize);
        }
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app().getPackageManager()).installPackage(info);

        long now = System.currentTimeMillis();
        // The last use falls inside the one-second window and moves later as the launch count
        // grows: 7 launches give now - 993.
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now - 1000 + launches).build();
        // The launch count is written into the mLaunchCount field by reflection on the built
        // stats.
        UsageStats.class.getDeclaredField("mLaunchCount").setInt(stats, launches);
        shadowOf(app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
    }

    /**
     * Runs the main looper until done holds (background tasks run on real threads).
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A step of 0 runs posted work without moving the looper clock forward, while real time
        // passes for the background threads.
        AppState.runUntil(done, 0);
    }

    /**
     * Drags a finger over the given points of the lock, then lifts it.
     */
    static void draw(GestureLock lock, int... points) {
        // Every event carries the same time, and each lands at the center of its child view.
        long time = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int n = 0; n < points.length; n++) {
            View item = lock.getChildAt(points[n]);
            x = (item.getLeft() + item.getRight()) / 2f;
            y = (item.getTop() + item.getBottom()) / 2f;
            // The first point presses the finger down and each later point is a move.
            lock.dispatchTouchEvent(MotionEvent.obtain(time, time, n == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts at the last point; with no points, the lift happens at (0, 0) and
        // nothing else is sent.
        lock.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the lock posted, so its result is visible as soon as draw returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
