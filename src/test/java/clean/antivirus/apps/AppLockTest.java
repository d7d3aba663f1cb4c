/*
 * Robolectric tests of the app lock: setting a gesture pattern twice, unlocking with it, locking
 * and unlocking an installed test app from the list, and the lock service putting the unlock
 * screen over a locked foreground app. Each test begins with AppState.reset so the app's one-time
 * init runs again and no earlier test's state carries over. Gestures are drawn on GestureLock
 * child indexes through AppsTestSupport.draw; points 0,1,2,5 are stored as "5210", and points
 * 1,2,3,6 match the stored "6321".
 */
package clean.antivirus.apps;

import static clean.antivirus.apps.AppsTestSupport.app;
import static clean.antivirus.apps.AppsTestSupport.draw;
import static clean.antivirus.apps.AppsTestSupport.install;
import static clean.antivirus.apps.AppsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;

import clean.antivirus.AppState;
import clean.antivirus.data.AppLockCache;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.AppLockService;
import clean.antivirus.ui.app.AppLockActivity;
import clean.antivirus.ui.app.AppUnLockActivity;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.other.GuestLockSetActivity;
import clean.gesturelock.GestureLock;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    /**
     * The activity started next (null for none).
     */
    private static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so successive calls walk through the started
        // activities in order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstUseSetsPatternTwiceThenListLocksAppsKeptAcrossRestarts() throws Exception {
        // Arguments are package, label, APK size in bytes, install time and launch count.
        install("test.lockme", "Lockme", 100, 1000L, 1);
        // With no pattern stored yet, opening the list sends the user to GuestLockSetActivity
        // first.
        Intent intent = next(Robolectric.buildActivity(AppLockActivity.class).setup().get());
        assertEquals(GuestLockSetActivity.class.getName(), intent.getComponent().getClassName());

        GuestLockSetActivity set = Robolectric.buildActivity(GuestLockSetActivity.class, intent).setup().get();
        GestureLock setLock = set.findViewById(R.id.v_gesturelock);
        // The first drawing is confirmed with lay_opt2 and the second drawing must repeat it; only
        // then is the pattern saved.
        draw(setLock, 0, 1, 2, 5);
        set.findViewById(R.id.lay_opt2).performClick();
        draw(setLock, 0, 1, 2, 5);
        set.findViewById(R.id.lay_opt2).performClick();
        assertEquals("5210", PrefManager.instance.getString("applock"));
        assertEquals(app().getString(R.string.applock_saved_pattern), ShadowToast.getTextOfLatestToast());

        // next(set) is the intent GuestLockSetActivity started after saving; the list opened from
        // it asks for the pattern, tagging the unlock screen with FROM = APP_LOCK.
        intent = next(Robolectric.buildActivity(AppLockActivity.class, next(set)).setup().get());
        assertEquals("APP_LOCK", intent.getStringExtra("FROM"));
        AppUnLockActivity unlock = Robolectric.buildActivity(AppUnLockActivity.class, intent).setup().get();
        // Drawing the saved pattern unlocks, and the unlock screen starts the list opened on the
        // next line.
        draw(unlock.findViewById(R.id.v_gesturelock), 0, 1, 2, 5);

        // The row must show as unlocked (false) before the tap, and the tap locks it.
        toggleRow(Robolectric.buildActivity(AppLockActivity.class, next(unlock)).setup().get(), false);
        assertTrue(AppLockCache.isLocked("test.lockme"));

        // each restart reads the locks back from the database
        AppState.reset();
        // Marks a fresh unlock so the list opens directly; the row must show the lock read back
        // from the database, and the tap removes it.
        AppLockActivity.unlockTime = System.currentTimeMillis();
        toggleRow(Robolectric.buildActivity(AppLockActivity.class).setup().get(), true);
        assertFalse(AppLockCache.isLocked("test.lockme"));

        AppState.reset();
        // Building this screen runs the one-time init again, which reloads the locks; the removal
        // must have reached the database.
        Robolectric.buildActivity(GuestLockSetActivity.class).setup();
        assertFalse(AppLockCache.isLocked("test.lockme"));
    }

    /**
     * Waits for the list, checks that the test app's row shows it locked or not, and taps it.
     */
    private static void toggleRow(AppLockActivity activity, boolean locked) throws Exception {
        ListView list = activity.findViewById(R.id.lv);
        // The list is filled in the background, so this waits until it holds one row per package
        // the package manager reports.
        waitFor(() -> list.getAdapter().getCount() == app().getPackageManager().getInstalledPackages(0).size());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("Lockme".equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                // iv_lock_en is VISIBLE on a locked row and GONE on an unlocked one.
                assertEquals(locked ? View.VISIBLE : View.GONE, row.findViewById(R.id.iv_lock_en).getVisibility());
                row.findViewById(R.id.lay_item).performClick();
                return;
            }
        }
        throw new AssertionError("Lockme not listed");
    }

    @Test
    public void wrongPatternIsRefusedThenRightOneOpensTheList() throws Exception {
        // Runs the one-time init before the pattern is written straight into the prefs.
        Robolectric.buildActivity(GuestLockSetActivity.class).setup();
        PrefManager.instance.putString("applock", "6321");
        Intent intent = new Intent(app(), AppUnLockActivity.class).putExtra("FROM", "APP_LOCK");
        AppUnLockActivity unlock = Robolectric.buildActivity(AppUnLockActivity.class, intent).setup().get();
        GestureLock lock = unlock.findViewById(R.id.v_gesturelock);

        // Two wrong patterns leave the unlock screen open and start nothing.
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        assertFalse(unlock.isFinishing());
        assertNull(next(unlock));
        draw(lock, 0, 1, 2, 5);
        // the third wrong pattern in a row holds the screen for 3 s
        PopupWindow hold = shadowOf(app()).getLatestPopupWindow();
        assertTrue(hold.isShowing());
        // three more within the 3 s: the new hold takes the old one's place, and goes in its turn
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        assertFalse(hold.isShowing());
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
        // Advancing the looper clock by the 3 s hold dismisses the newest popup.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(shadowOf(app()).getLatestPopupWindow().isShowing());

        // Points 1,2,3,6 match the stored "6321", so the screen finishes and opens the list.
        draw(lock, 1, 2, 3, 6);
        assertTrue(unlock.isFinishing());
        assertEquals(AppLockActivity.class.getName(), next(unlock).getComponent().getClassName());
    }

    @Test
    public void lockServiceShowsUnlockScreenForLockedForegroundAppUntilUnlocked() throws Exception {
        install("test.secret", "Secret", 100, 1000L, 1);
        Robolectric.buildActivity(GuestLockSetActivity.class).setup();
        PrefManager.instance.putString("applock", "6321");
        // Arguments are the label and then the package name.
        AppLockCache.lockPackage("Secret", "test.secret");

        Intent shown = startLockService();
        assertEquals(AppUnLockActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("test.secret", shown.getStringExtra("PKG"));

        AppUnLockActivity unlock = Robolectric.buildActivity(AppUnLockActivity.class, shown).setup().get();
        draw(unlock.findViewById(R.id.v_gesturelock), 1, 2, 3, 6);
        assertTrue(unlock.isFinishing());
        // Once the app has been unlocked, the service no longer shows the unlock screen for it.
        assertNull(startLockService());
    }

    private static Intent startLockService() {
        // Adds usage stats in which test.secret was used just now, so the service sees it in
        // front, then starts the service with action "act.lock". It returns the activity the
        // service started, or null if it started none.
        long now = System.currentTimeMillis();
        UsageStats front = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("test.secret")
                .setFirstTimeStamp(now - 5000).setLastTimeStamp(now).setLastTimeUsed(now).build();
        shadowOf(app().getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_BEST, front);
        Robolectric.buildService(AppLockService.class, new Intent("act.lock")).create().startCommand(0, 1);
        return shadowOf(app()).getNextStartedActivity();
    }
}
