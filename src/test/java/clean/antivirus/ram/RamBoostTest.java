/*
 * Drives the RAM boost screen under Robolectric: a scan of three running apps, checking and
 * unchecking rows, the boost and its result page. Sizes come from ProcessMemoryShadow through
 * RamSteps, so the totals are fixed: Alpha 50 MB, Beta 30 MB, Gamma 20 MB, 100 MB in all. Without
 * the accessibility service the boost asks first; answering no stops the checked apps through
 * ActivityManager, which the shadow records. The second test checks that an ignored app is spared
 * and absent from the next scan.
 */
package clean.antivirus.ram;

import static clean.antivirus.ram.RamSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.Map;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.booster.RamActivity;
import clean.antivirus.ui.booster.RamResultFragment;
import clean.antivirus.util.SizeFormatter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessMemoryShadow.class)
public class RamBoostTest {
    @Before
    public void setUp() throws Exception {
        freshStart();
        threeAppsRunning();
    }

    private static RamActivity scan() throws InterruptedException {
        RamActivity activity = Robolectric.buildActivity(RamActivity.class).setup().get();
        // Waits for the scan's end, marked by the tip, before rows are read.
        runUntil(() -> scanDone(activity));
        return activity;
    }

    /** The deep boost tip shows once the scan has ended. */
    private static boolean scanDone(RamActivity activity) {
        return activity.findViewById(R.id.tv_deep_boost_tip).getVisibility() == View.VISIBLE;
    }

    @Test
    public void homeTileScansBoostsTheCheckedAppsAndShowsTheFreedMemory() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tile starts RamActivity by intent; follow builds it from that intent.
        home.findViewById(R.id.lay_ram_boost).performClick();
        RamActivity activity = follow(RamActivity.class);
        runUntil(() -> scanDone(activity));

        Map<String, String> rows = rows(activity, R.id.tv_info1);
        // rows returns a LinkedHashMap, so its keys keep the list's row order.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), Arrays.asList(rows.keySet().toArray()));
        // 30L << 20 is 30 MB in bytes, matching the 30 * 1024 KB the shadow reports for Beta's pid
        // 102.
        assertEquals(SizeFormatter.formatSize(30L << 20, 1), rows.get("Beta"));
        // All rows start checked: 50 + 30 + 20 = 100 MB, and only the number part of the formatted
        // size is compared.
        assertEquals(SizeFormatter.splitSizeUnit(100L << 20, 1)[0], text(activity, R.id.tv_checkLen));

        // check-all toggles every row off and on again; then one row is unchecked by hand
        activity.findViewById(R.id.lay_check).performClick();
        // With every row off, the boost button counts zero apps.
        assertEquals(activity.getString(R.string.clean_format, "0"), text(activity, R.id.tv_to_clean));
        activity.findViewById(R.id.lay_check).performClick();
        // Unchecking Gamma leaves Alpha and Beta, so the count becomes two.
        click(activity, "Gamma", R.id.lay_check);
        // Half a second of looper time lets the count update before it is read.
        idleFor(500);
        assertEquals(activity.getString(R.string.clean_format, "2"), text(activity, R.id.tv_to_clean));

        // without the accessibility service the boost asks first; "no" boosts here
        activity.findViewById(R.id.lay_to_clean).performClick();
        answer(R.id.lay_no);
        runUntil(() -> page(activity) instanceof RamResultFragment);

        assertTrue(shadowOf(am()).isPackageForceStopped("com.example.alpha"));
        assertTrue(shadowOf(am()).isPackageForceStopped("com.example.beta"));
        assertFalse(shadowOf(am()).isPackageForceStopped("com.example.gamma"));
        // Pid 101 is Alpha's process; the boost also kills it by pid.
        assertTrue(ShadowProcess.wasKilled(101));
        // Freed memory is Alpha plus Beta: 50 + 30 = 80 MB, shown as number and unit in two views.
        String[] freed = SizeFormatter.splitSizeUnit(80L << 20, 1);
        assertEquals(freed[0], text(activity, R.id.tv_cleanableLen));
        assertEquals(freed[1], text(activity, R.id.tv_cleanableUnit));
        // the tool list offers a deep boost for the two stopped apps above the app manager
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_result)).getAdapter().getCount());
    }

    @Test
    public void anAppPutOnTheIgnoreListIsSparedAndLeftOutOfTheNextScan() throws Exception {
        RamActivity activity = scan();
        // Tapping Beta's row body offers the ignore list, and yes adds Beta.
        click(activity, "Beta", R.id.lay_item);
        answer(R.id.lay_yes);
        activity.findViewById(R.id.lay_to_clean).performClick();
        answer(R.id.lay_no);
        runUntil(() -> page(activity) instanceof RamResultFragment);
        assertTrue(shadowOf(am()).isPackageForceStopped("com.example.alpha"));
        assertFalse(shadowOf(am()).isPackageForceStopped("com.example.beta"));

        // Resets the last boost time so the next scan is not treated as coming right after a
        // boost.
        RamActivity.lastRamTime = 0;
        // The rescan lists only Alpha and Gamma, Beta being ignored.
        assertEquals(Arrays.asList("Alpha", "Gamma"), Arrays.asList(rows(scan(), 0).keySet().toArray()));
    }
}
