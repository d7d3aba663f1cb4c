/*
 * Drives the deep boost flow under Robolectric, from the RAM screen's deep boost link through the
 * stop of each chosen app to the result screen. Each test starts fresh with Alpha, Beta and Gamma
 * running, and ProcessMemoryShadow supplies their sizes. Tests that need the kill service mark it
 * enabled in secure settings before opening the list. Started screens are drained from the
 * application's start queue and compared in start order.
 */
package clean.antivirus.ram;

import static clean.antivirus.ram.RamSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.assist.KillAccessibilityService;
import clean.antivirus.ui.booster.DeepBoostActivity;
import clean.antivirus.ui.booster.DeepBoostDoingFragment;
import clean.antivirus.ui.booster.DeepBoostResultActivity;
import clean.antivirus.ui.booster.RamActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessMemoryShadow.class)
public class DeepBoostTest {
    @Before
    public void setUp() throws Exception {
        // Order matters: freshStart clears the process list and memory map that threeAppsRunning
        // then fills.
        freshStart();
        threeAppsRunning();
    }

    /** From the RAM scan's deep boost link to the list of apps to choose from. */
    private static DeepBoostActivity openDeepBoost() throws InterruptedException {
        RamActivity ram = Robolectric.buildActivity(RamActivity.class).setup().get();
        ram.findViewById(R.id.lay_deepboost).performClick();
        DeepBoostActivity activity = follow(DeepBoostActivity.class);
        // Waits until the body fragment is the app list and it holds all three running apps;
        // textId 0 reads names only, so just the count is checked.
        runUntil(() -> page(activity) instanceof DeepBoostDoingFragment && rows(activity, 0).size() == 3);
        return activity;
    }

    /**
     * Enables KillAccessibilityService the way Android records it: the global switch plus a
     * package/class entry in the enabled services list.
     */
    private static void serviceOn() {
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app().getPackageName() + "/" + KillAccessibilityService.class.getName());
    }

    /** Each started screen, the last started first: the app an info page is for, or the class. */
    private static List<String> started() {
        List<String> started = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // a second call returns an empty list.
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            // An app details page carries its target as a package: URI, so the scheme-specific
            // part is the package name; any other start is named by its component class.
            started.add(Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(intent.getAction())
                    ? intent.getData().getSchemeSpecificPart() : intent.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void stopsTheChosenAppsThroughTheOverlayAndCountsThem() throws Exception {
        serviceOn();
        DeepBoostActivity activity = openDeepBoost();
        // tv_num counts the apps in the list, the three added in setUp.
        assertEquals("3", text(activity, R.id.tv_num));
        // Tapping Beta's option row leaves it out of the boost, so only Alpha and Gamma get a
        // details page below.
        click(activity, "Beta", R.id.lay_opt);

        activity.findViewById(R.id.lay_to_boost).performClick();
        // no Settings app here: the overlay's own timer moves on from the first app
        idleFor(2000);
        // the last app reports its force stop: the result opens once
        app().sendBroadcast(new Intent("com.clean.one.finish"));
        // Gives the overlay time to finish and start the result screen before the queue is read.
        idleFor(6000);
        List<String> started = started();
        // Reversed so the list reads in start order: Alpha's page, then Gamma's, then the result.
        Collections.reverse(started);
        assertEquals(Arrays.asList("com.example.alpha", "com.example.gamma",
                "clean.antivirus.ui.booster.DeepBoostResultActivity"), started);
        // The list screen closes itself once the result opens.
        assertTrue(activity.isFinishing());

        // Built without the start intent, the result screen still shows two stopped apps.
        DeepBoostResultActivity result = Robolectric.buildActivity(DeepBoostResultActivity.class).setup().get();
        assertEquals("2", text(result, R.id.tv_cleanableLen));
    }

    @Test
    public void stopEndsTheBoostWithTheAppInHand() throws Exception {
        serviceOn();
        DeepBoostActivity activity = openDeepBoost();
        activity.findViewById(R.id.lay_to_boost).performClick();
        // the first app is in hand when stop is pressed
        idleFor(0);
        // The overlay is a window added through the window manager, not a view of the activity;
        // the shadow lists added views and the newest is the overlay.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // Stop while Alpha's page is open ends the run: no page for Beta or Gamma follows, and the
        // result screen opens directly.
        views.get(views.size() - 1).findViewById(R.id.lay_to_stop).performClick();
        idleFor(6000);
        List<String> started = started();
        Collections.reverse(started);
        assertEquals(Arrays.asList("com.example.alpha", "clean.antivirus.ui.booster.DeepBoostResultActivity"), started);
    }

    @Test
    public void withoutTheServiceTheBoostAsksToTurnItOn() throws Exception {
        DeepBoostActivity activity = openDeepBoost();
        activity.findViewById(R.id.lay_to_boost).performClick();
        // With the service off, the boost shows a popup asking to enable it; yes opens the
        // accessibility settings screen.
        answer(R.id.lay_yes);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
    }
}
