package clean.antivirus.apps;

import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import clean.antivirus.ui.app.AppLockActivity;
import clean.antivirus.ui.base.AppInitializer;
import clean.gesturelock.GestureLock;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the APPS tests: a fresh app start, installed apps with usage, drawing a gesture.
 */
class AppsTestSupport {

    /**
     * Makes the next activity run the app's one-time start (prefs, database, lock cache, HTTP
     * client) against this test's application, as a new process would.
     */
    static void freshStart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String flag : new String[]{"initPending", "dbInitPending"}) {
            Field field = AppInitializer.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(null, true);
        }
        AppLockActivity.unlockTime = 0;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Installs pkg with an APK of apkSize bytes, and usage stats with launches launches.
     */
    static void install(String pkg, String label, long apkSize, long installTime, int launches) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1." + launches;
        info.firstInstallTime = installTime;
        info.lastUpdateTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        File apk = new File(app().getCacheDir(), pkg + ".apk");
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(apkSize);
        }
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app().getPackageManager()).installPackage(info);

        long now = System.currentTimeMillis();
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now - 1000 + launches).build();
        UsageStats.class.getDeclaredField("mLaunchCount").setInt(stats, launches);
        shadowOf(app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
    }

    /**
     * Runs the main looper until done holds (background tasks run on real threads).
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Drags a finger over the given points of the lock, then lifts it.
     */
    static void draw(GestureLock lock, int... points) {
        long time = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int n = 0; n < points.length; n++) {
            View item = lock.getChildAt(points[n]);
            x = (item.getLeft() + item.getRight()) / 2f;
            y = (item.getTop() + item.getBottom()) / 2f;
            lock.dispatchTouchEvent(MotionEvent.obtain(time, time, n == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        lock.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
