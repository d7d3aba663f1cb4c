/*
 * Covers the CPU cool flow and the screens that share the boost header, with ProcessMemoryShadow
 * installed for every test. The first test opens cooling from the home screen's CPU gauge and
 * checks that both listed apps are force-stopped and that the result page offers a deep boost. The
 * second sends screen-off broadcasts with the clean_when_screen_off setting at 0 and then at 1,
 * and expects a stop only under 1. The third clicks the header icon on each boost screen and
 * state, and expects IgnoresActivity to start and the current screen to finish. Each test starts
 * from freshStart.
 */
package clean.antivirus.ram;

import static clean.antivirus.ram.RamSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import clean.antivirus.AppState;
import clean.antivirus.bg.ServiceP7;
import clean.antivirus.data.FileTree;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.booster.CpuCoolActivity;
import clean.antivirus.ui.booster.CpuCoolResultFragment;
import clean.antivirus.ui.booster.DeepBoostActivity;
import clean.antivirus.ui.booster.DeepBoostResultActivity;
import clean.antivirus.ui.booster.IgnoresActivity;
import clean.antivirus.ui.booster.RamActivity;
import clean.antivirus.ui.base.PrefManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessMemoryShadow.class)
public class CpuCoolTest {
    @Before
    public void setUp() throws Exception {
        freshStart();
    }

    @Test
    public void theGaugeCoolsByStoppingBackgroundAppsAndShowsTheResult() throws Exception {
        running("com.example.alpha", "Alpha", 101, 50);
        running("com.example.beta", "Beta", 102, 30);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The gauge click only starts an activity, which the test then builds and follows before
        // waiting for the result page.
        home.findViewById(R.id.progress_cpu_battery).performClick();
        CpuCoolActivity activity = follow(CpuCoolActivity.class);
        runUntil(() -> page(activity) instanceof CpuCoolResultFragment);

        assertTrue(shadowOf(am()).isPackageForceStopped("com.example.alpha"));
        assertTrue(shadowOf(am()).isPackageForceStopped("com.example.beta"));
        // The unit text must start with a single digit from 2 to 4, which allows a range of freed
        // amounts rather than one exact figure.
        assertTrue(text(activity, R.id.tv_cleanedLenUnit).matches("[234]\\D+"));
        // both apps still show as running here, so a deep boost is offered for them
        ListView tools = activity.findViewById(R.id.lv_result);
        // The shadow's process list still holds both apps after the force-stops, so the first
        // tool's tip counts 2 of them.
        assertEquals(2, tools.getAdapter().getCount());
        assertTrue(text(tools.getAdapter().getView(0, null, tools), R.id.tv_tip).startsWith("2 "));
    }

    @Test
    public void screenOffStopsTheRunningAppsOnlyWhileTheSettingIsOn() throws Exception {
        running("com.example.alpha", "Alpha", 101, 50);
        Robolectric.buildService(ServiceP7.class).create();
        // With the setting at 0, the test idles and waits for background work, so the negative
        // check cannot pass only because the stop had not run yet.
        PrefManager.instance.putInt("clean_when_screen_off", 0);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(100);
        AppState.awaitBackground();
        assertFalse(shadowOf(am()).isPackageForceStopped("com.example.alpha"));

        // With the setting at 1, the same broadcast must lead to the stop, which runUntil waits
        // for.
        PrefManager.instance.putInt("clean_when_screen_off", 1);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        runUntil(() -> shadowOf(am()).isPackageForceStopped("com.example.alpha"));
        assertTrue(shadowOf(am()).isPackageForceStopped("com.example.alpha"));
    }

    @Test
    public void everyHeaderIconOpensTheIgnoreList() throws Exception {
        RamActivity ram = Robolectric.buildActivity(RamActivity.class).setup().get();
        assertOpensIgnores(ram, R.id.lay_header_opt);
        ram = Robolectric.buildActivity(RamActivity.class).setup().get();
        // Giving the DOING fragment a FileTree moves the screen on, where the header icon is
        // iv_header_opt rather than lay_header_opt.
        ram.getFragment("DOING").setParams(new FileTree());
        idleFor(100);
        assertOpensIgnores(ram, R.id.iv_header_opt);
        // A RAM boost time of now makes the next RamActivity open in its recent-boost state, whose
        // header is checked as well.
        RamActivity.lastRamTime = System.currentTimeMillis();
        assertOpensIgnores(Robolectric.buildActivity(RamActivity.class).setup().get(), R.id.lay_header_opt);
        assertOpensIgnores(Robolectric.buildActivity(CpuCoolActivity.class).setup().get(), R.id.lay_header_opt);
        assertOpensIgnores(Robolectric.buildActivity(DeepBoostActivity.class).setup().get(), R.id.lay_header_opt);
        assertOpensIgnores(Robolectric.buildActivity(DeepBoostResultActivity.class).setup().get(), R.id.lay_header_opt);
    }

    private static void assertOpensIgnores(Activity activity, int iconId) {
        activity.findViewById(iconId).performClick();
        assertEquals(IgnoresActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Each icon must both open the ignore list and close the screen it was clicked on.
        assertTrue(activity.isFinishing());
    }
}
