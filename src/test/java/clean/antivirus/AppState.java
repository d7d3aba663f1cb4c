package clean.antivirus;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import clean.antivirus.data.AppRepository;
import clean.antivirus.data.SharedState;
import clean.antivirus.service.AppLockService;
import clean.antivirus.service.StorageService;
import clean.antivirus.ui.app.AppLockActivity;
import clean.antivirus.ui.base.AppInitializer;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.booster.CpuCoolActivity;
import clean.antivirus.ui.booster.DeepBoostActivity;
import clean.antivirus.ui.booster.JunkActivity;
import clean.antivirus.ui.booster.RamActivity;
import clean.antivirus.view.dialog.BoostProgressOverlay;
import clean.antivirus.view.notification.TipNotifier;
import clean.antivirus.view.notification.ToolNotifier;

/**
 * What each test starts from, whatever ran before it in this JVM: the app's process-wide state as
 * a new process has it, and waits for the work the app runs on real background threads.
 */
public class AppState {
    /** Real time a wait allows the background work, far above what it takes on a loaded machine. */
    private static final long LIMIT_MS = 60000;

    /**
     * As after a process start: the next activity or service runs the app's one-time init against
     * this test's application (prefs, database, ignore list, app locks), no screen was used or app
     * unlocked lately, no reading or scan result is cached, and the shared storage is mounted.
     */
    public static void reset() throws InterruptedException {
        // Tasks a test before left running must not write into this one.
        awaitBackground();
        ReflectionHelpers.setStaticField(AppInitializer.class, "initPending", true);
        ReflectionHelpers.setStaticField(AppInitializer.class, "dbInitPending", true);
        ReflectionHelpers.setStaticField(AppLockActivity.class, "firstResume", true);
        ReflectionHelpers.<Set<?>>getStaticField(AppLockService.class, "exemptPackages").clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PrefManager.init(RuntimeEnvironment.getApplication());
        JunkActivity.lastJunkTime = RamActivity.lastRamTime = CpuCoolActivity.lastCoolTime = 0;
        DeepBoostActivity.lastBoostTime = AppLockActivity.unlockTime = 0;
        TipNotifier.lastCancelTime = TipNotifier.lastCheckTime = TipNotifier.lastNotifyTime = 0;
        ToolNotifier.ramUsagePercent = 0;
        StorageService.sharedState = new SharedState();
        AppRepository.clearAll();
        BoostProgressOverlay.isShowing = false;
    }

    /**
     * Runs the main looper, stepMs of its clock at a time, until done holds. Background tasks run
     * on real threads, so this gives them real time, up to a limit that only a fault reaches.
     */
    public static void runUntil(BooleanSupplier done, long stepMs) throws InterruptedException {
        long end = System.currentTimeMillis() + LIMIT_MS;
        shadowOf(getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(stepMs));
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Waits until no AsyncTask runs or waits to run (seen twice, so a task just handed on counts). */
    public static void awaitBackground() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + LIMIT_MS;
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
    }
}
