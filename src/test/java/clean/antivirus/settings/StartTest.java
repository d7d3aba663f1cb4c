/*
 * Follows SplashActivity through its three start paths, using the agree_term_of_use value in
 * base.pref and the main-looper clock. With no agreement, the terms box and start button stay up
 * and nothing starts until start is pressed, which stores 1, starts ServiceP7 and opens Home. With
 * agreement stored, the start button is hidden and Home opens between 1400 and 1600 ms of looper
 * time. With AUTOSTART in the intent, the splash finishes without opening any screen.
 */
package clean.antivirus.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import clean.antivirus.AppState;
import clean.antivirus.bg.ServiceP7;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.HomeFragment;
import clean.antivirus.ui.SplashActivity;
import clean.antivirus.ui.StorageFragment;

/**
 * The start: Splash shows the terms on a first launch, opens Home once they are agreed, and an
 * AUTOSTART launch only initialises.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppState.reset();
    }

    @Test
    public void firstLaunchShowsTermsAndStartOpensHomeWithBothPages() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Even after three seconds, a first launch has started nothing while it waits for the
        // start button.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, splash.findViewById(R.id.lay_condtion_box).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.lay_start).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());

        splash.findViewById(R.id.lay_start).performClick();

        assertEquals(1, app.getSharedPreferences("base.pref", 0).getInt("agree_term_of_use", 0));
        // Started services and started activities are kept in separate queues, each read with its
        // own getter.
        assertEquals(ServiceP7.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Home is built from the intent the splash started, so it gets whatever extras the splash
        // put there.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Idling lets fragment transactions committed during setup run before the fragments are
        // listed.
        shadowOf(getMainLooper()).idle();
        List<Class> pages = new ArrayList<>();
        // Only the classes are compared, so the order and number of fragments don't matter.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            pages.add(f.getClass());
        }
        assertTrue(pages.contains(HomeFragment.class));
        assertTrue(pages.contains(StorageFragment.class));
    }

    @Test
    public void agreedLaunchOpensHomeAfterThePause() {
        app.getSharedPreferences("base.pref", 0).edit().putInt("agree_term_of_use", 1).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, splash.findViewById(R.id.lay_start).getVisibility());

        // Nothing has started at 1400 ms but Home has by 1600 ms, so the splash delay falls within
        // that window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void autostartInitialisesAndClosesWithoutHome() {
        app.getSharedPreferences("base.pref", 0).edit().putInt("agree_term_of_use", 1).commit();
        // The terms are already agreed, so the AUTOSTART boolean extra is the only thing that
        // differs from the agreed launch.
        Intent intent = new Intent(app, SplashActivity.class).putExtra("AUTOSTART", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
