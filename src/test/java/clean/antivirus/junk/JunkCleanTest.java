/*
 * Drives JunkActivity through a scan and a clean against files written to external storage. It
 * checks the size text of each group row, that empty groups take no height, the checked total,
 * exactly which files the clean deletes, and the result page. A second test installs a package
 * with a running process and app cache, using ProcessMemoryShadow for process memory and
 * FreeStorageShadow to count cache-free requests. It checks that the clean force-stops and kills
 * the process and asks once to free storage. The last two tests cover a denied storage permission
 * and reopening soon after a clean.
 */
package clean.antivirus.junk;

import static clean.antivirus.junk.JunkSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import clean.antivirus.ram.ProcessMemoryShadow;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.booster.JunkActivity;
import clean.antivirus.ui.booster.JunkResultFragment;
import clean.antivirus.util.SizeFormatter;

/** Junk clean from its screen: scan, the list by group, the clean of the checked rows, the result. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {

    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @Test
    public void scanListsGroupsWithSizesAndCleanDeletesExactlyTheCheckedOnes() throws Exception {
        // An app's cache folder (the image loader keeps one there too).
        File cache = write("Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/cache/a.dat", 30 * 1024).getParentFile();
        // Sizes are chosen so that every group total is distinct: 30 KB cache, 10 KB log, 20 KB
        // temp, an empty folder, a 50 KB APK, and 9 KB in a .txt file that no rule matches and
        // that must survive.
        File log = write("someapp/run.log", 10 * 1024);
        File tmp = write("someapp/x.tmp", 20 * 1024);
        File empty = dir("someapp/old");
        File apk = write("Download/old.apk", 50 * 1024);
        File keep = write("someapp/keep.txt", 9 * 1024);

        JunkActivity activity = scan();
        String junk = activity.getString(R.string.junk) + "(6)";
        click(activity, junk, R.id.lay_box);
        Map<String, String> rows = rows(activity);
        // The map's text is the failure message, so a mismatch shows every visible row.
        assertEquals(rows.toString(), "30.0KB", rows.get(activity.getString(R.string.cache) + "(1)"));
        // The empty folder holds no bytes yet its row reads 4.0KB, and that 4 KB also counts in
        // the checked total below.
        assertEquals("4.0KB", rows.get(activity.getString(R.string.empty) + "(1)"));
        assertEquals("10.0KB", rows.get(activity.getString(R.string.log) + "(1)"));
        assertEquals("20.0KB", rows.get(activity.getString(R.string.temp) + "(1)"));
        assertEquals("50.0KB", rows.get(activity.getString(R.string.obsolete_apk) + "(1)"));
        // Six visible rows: the junk header row plus the five groups checked above.
        assertEquals(6, rows.size());
        // a group with nothing in it takes no room in the list
        ListView list = activity.findViewById(R.id.lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            row.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            // A row whose box is GONE must measure zero height, and a row whose box is shown must
            // not, checked at a fixed width of 720 px.
            assertEquals(row.findViewById(R.id.lay_box).getVisibility() == View.GONE, row.getMeasuredHeight() == 0);
        }
        // More adapter rows than visible rows means hidden, empty groups are still in the adapter.
        assertTrue(list.getAdapter().getCount() > rows.size());
        // Logs, temp files and empty folders come checked; the cache is checked here by hand.
        assertEquals("34.0", ((TextView) activity.findViewById(R.id.tv_checkLen)).getText().toString());
        click(activity, activity.getString(R.string.cache) + "(1)", R.id.lay_check);
        assertEquals("64.0", ((TextView) activity.findViewById(R.id.tv_checkLen)).getText().toString());

        activity.findViewById(R.id.lay_to_clean).performClick();
        runUntil(() -> page(activity) instanceof JunkResultFragment);

        assertTrue(page(activity) instanceof JunkResultFragment);
        assertFalse(cache.exists() || log.exists() || tmp.exists() || empty.exists());
        // Only the checked rows are deleted: the cache folder, the log, the temp file and the
        // empty folder go, while the unchecked APK and the unmatched file remain.
        assertTrue(apk.exists() && keep.exists());
        // The result page repeats the 64.0 KB that was checked before the clean.
        assertEquals("64.0", ((TextView) activity.findViewById(R.id.tv_cleanableLen)).getText().toString());
        assertEquals("KB", ((TextView) activity.findViewById(R.id.tv_cleanableUnit)).getText().toString());
    }

    @Test
    @Config(shadows = {ProcessMemoryShadow.class, FreeStorageShadow.class})
    public void scanListsRunningAppsAndAppCacheAndCleanStopsTheAppAndFreesTheCache() throws Exception {
        // An installed app, running one 50 MB process, with 20 KB of cache.
        Context app = RuntimeEnvironment.getApplication();
        // Installing the package and listing its process under pid 101 makes it show as a running
        // app.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.alpha";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(info.packageName, 101, new String[]{info.packageName})));
        // pssKb is in KB, so 50 * 1024 KB is 50 MB, which matches formatSize(50L << 20, 1) in the
        // ramboost row.
        ProcessMemoryShadow.pssKb.put(101, 50 * 1024);
        StorageStats stats = new StorageStats();
        stats.cacheBytes = 20 * 1024;
        // 20 KB of cache is registered on the default volume for the current user, which gives the
        // "20.0KB" app cache row.
        shadowOf(app.getSystemService(StorageStatsManager.class)).addStorageStats(
                StorageManager.UUID_DEFAULT, info.packageName, Process.myUserHandle(), stats);
        // The counter is static and outlives each test, so it is zeroed before this scan.
        FreeStorageShadow.requests = 0;

        JunkActivity activity = scan();
        Map<String, String> rows = rows(activity);
        assertEquals(rows.toString(), SizeFormatter.formatSize(50L << 20, 1),
                rows.get(activity.getString(R.string.ramboost) + "(1)"));
        assertEquals("20.0KB", rows.get(activity.getString(R.string.app_cache) + "(1)"));

        activity.findViewById(R.id.lay_to_clean).performClick();
        // The wait needs both the result page and a counted free request before the checks run.
        runUntil(() -> page(activity) instanceof JunkResultFragment && FreeStorageShadow.requests > 0);
        assertTrue(shadowOf(am).isPackageForceStopped(info.packageName));
        assertTrue(ShadowProcess.wasKilled(101));
        // One cache-free request for the whole clean, on top of a force-stop and kill of the
        // listed process.
        assertEquals(1, FreeStorageShadow.requests);
    }

    @Test
    public void screenAsksForStorageAndClosesWhenDenied() throws Exception {
        // With write storage denied, the screen asks for the permission and shows no page until it
        // gets an answer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JunkActivity activity = Robolectric.buildActivity(JunkActivity.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertNull(page(activity));

        // Feeding a denial back under request code 1 must show the not_support toast and finish
        // the screen.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.not_support), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reopenedWithin15sOfACleanShowsOnlyTheResult() throws Exception {
        // A clean time of now falls inside the 15 s window, so the screen skips the scan and shows
        // the result page with clean_done in place of a size.
        JunkActivity.lastJunkTime = System.currentTimeMillis();
        JunkActivity activity = Robolectric.buildActivity(JunkActivity.class).setup().get();
        runUntil(() -> page(activity) != null);
        assertTrue(page(activity) instanceof JunkResultFragment);
        assertEquals(activity.getString(R.string.clean_done),
                ((TextView) activity.findViewById(R.id.tv_cleanableLen)).getText().toString());
    }
}
