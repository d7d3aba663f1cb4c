/*
 * Exercises the junk ignore list end to end on Robolectric. A log file is ignored from the scan
 * list, survives the clean, and is stored as one WhiteRecord holding its absolute path. After a
 * fresh start it stays out of the next scan, and it can be removed again from the ignore screen's
 * file tab. A second test installs two packages and checks that only one of them joins the app tab
 * and the app whitelist. Both tests begin from freshStart and use the JunkSteps helpers to drive
 * the screens and pump the main looper.
 */
package clean.antivirus.junk;

import static clean.antivirus.junk.JunkSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import clean.antivirus.data.WhiteListManager;
import clean.antivirus.data.WhiteRecord;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.booster.IgnoreAppFragment;
import clean.antivirus.ui.booster.IgnoreFileFragment;
import clean.antivirus.ui.booster.IgnoresActivity;
import clean.antivirus.ui.booster.JunkActivity;
import clean.antivirus.ui.booster.JunkResultFragment;

/** The ignore list: a junk row added to it is kept, stored, skipped by later scans and removable. */
@RunWith(RobolectricTestRunner.class)
public class IgnoreListTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts as after a process start with storage
        // granted, which scan() needs in order to read the files written below.
        freshStart();
    }

    @Test
    public void ignoredPathIsKeptSkippedAfterRestartAndCanBeRemoved() throws Exception {
        // Two logs in one folder make the log group read "(2)", so one can be ignored while the
        // other is still cleaned.
        File log = write("someapp/run.log", 10 * 1024);
        File other = write("someapp/other.log", 8 * 1024);
        // Group rows are named by this label plus their count in brackets, as in logs + "(2)" here
        // and logs + "(1)" after the restart.
        String logs = RuntimeEnvironment.getApplication().getString(R.string.log);

        JunkActivity activity = scan();
        // Clicking the box of the top junk row opens its groups; the log group row is then opened
        // the same way to show the single files.
        click(activity, activity.getString(R.string.junk) + "(6)", R.id.lay_box);
        click(activity, logs + "(2)", R.id.lay_box);
        // Clicking a file row's box brings up a confirm dialog; answering yes puts the file on the
        // ignore list and takes its row out of the list.
        click(activity, "run.log", R.id.lay_box);
        yes();
        assertFalse(rows(activity).containsKey("run.log"));
        // The clean runs off the main thread, so the test waits for the result page before
        // checking the disk: the ignored log must remain and the other log must be gone.
        activity.findViewById(R.id.lay_to_clean).performClick();
        runUntil(() -> page(activity) instanceof JunkResultFragment);
        assertTrue(log.exists());
        assertFalse(other.exists());

        // A path entry reuses the app record's fields: packageName holds the absolute path and
        // appName holds the file name.
        List<WhiteRecord> stored = WhiteRecord.getDao().loadAll();
        assertEquals(1, stored.size());
        assertEquals(log.getAbsolutePath(), stored.get(0).getPackageName());
        assertEquals("run.log", stored.get(0).getAppName());

        // other.log was deleted by the clean and is written again; run.log is still on disk, so
        // the log group reading "(1)" proves the scan skips it.
        freshStart();
        write("someapp/other.log", 8 * 1024);
        JunkActivity again = scan();
        click(again, again.getString(R.string.junk) + "(6)", R.id.lay_box);
        assertTrue(rows(again).containsKey(logs + "(1)"));
        click(again, logs + "(1)", R.id.lay_box);
        assertTrue(rows(again).containsKey("other.log"));
        assertFalse(rows(again).containsKey("run.log"));

        // the scan's header icon opens the ignore list
        again.findViewById(R.id.lay_header_opt).performClick();
        // The click only queues an intent, so the activity is taken from the shadow and built by
        // hand with that same intent.
        Intent open = shadowOf(again).getNextStartedActivity();
        assertEquals(IgnoresActivity.class.getName(), open.getComponent().getClassName());
        IgnoresActivity ignores = Robolectric.buildActivity(IgnoresActivity.class, open).setup().get();
        ignores.findViewById(R.id.lay_file_list).performClick();
        // list() idles the main looper first, so the fragment shown by the tab click is in place
        // before its ListView is read.
        ListView files = list(ignores, IgnoreFileFragment.class);
        assertEquals(1, files.getAdapter().getCount());
        TextView name = files.getAdapter().getView(0, null, files).findViewById(R.id.tv_name);
        assertEquals("run.log", name.getText().toString());
        // Removing asks for confirmation. After yes, the adapter, the stored records and the
        // whitelist check for the path must all be empty or false.
        files.getAdapter().getView(0, null, files).findViewById(R.id.lay_item).performClick();
        yes();
        assertEquals(0, files.getAdapter().getCount());
        assertTrue(WhiteRecord.getDao().loadAll().isEmpty());
        assertFalse(WhiteListManager.isSystemWhite(log.getAbsolutePath()));
    }

    @Test
    public void defaultAppsInstalledSinceTheLastStartJoinTheAppList() throws Exception {
        // Both packages carry a current firstInstallTime. Only the launcher package may appear in
        // the app tab and be whitelisted, while the game stays out of both.
        install("com.android.launcher3", "Launcher");
        install("com.example.game", "Game");
        IgnoresActivity ignores = Robolectric.buildActivity(IgnoresActivity.class).setup().get();
        ListView apps = list(ignores, IgnoreAppFragment.class);
        assertEquals(1, apps.getAdapter().getCount());
        assertEquals("Launcher", ((WhiteRecord) apps.getAdapter().getItem(0)).getAppName());
        assertTrue(WhiteListManager.isWhite("com.android.launcher3"));
        assertFalse(WhiteListManager.isWhite("com.example.game"));
    }

    private static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel gives the app a label with no resources behind it; this label is what
        // the app row shows.
        info.applicationInfo.nonLocalizedLabel = label;
        info.firstInstallTime = System.currentTimeMillis();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static ListView list(IgnoresActivity activity, Class<? extends Fragment> page) {
        // Pending fragment transactions are committed by idling the main looper; without this the
        // page fragment may not exist yet.
        shadowOf(getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.lv);
            }
        }
        // Reached only when no fragment of the asked type is shown. page is never null, so this
        // assertion fails the test and its message names the missing page class.
        assertNull(page);
        return null;
    }
}
