/*
 * Checks the keep-alive service ServiceP7: once terms are agreed, the splash screen starts it, and
 * its heartbeat starts NotificationService and then AppLockService with the act.lock action. After
 * the service is destroyed, or while the screen is off, no start follows. Started services are
 * taken one at a time from the application shadow's queue, so the assertions follow the order of
 * starts.
 */
package clean.antivirus.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import clean.antivirus.bg.ServiceP7;
import clean.antivirus.service.AppLockService;
import clean.antivirus.service.NotificationService;
import clean.antivirus.ui.SplashActivity;

public class KeepAliveTest extends ServicesTestBase {

    @Test
    public void appStartRunsKeepAliveWhoseHeartbeatStartsTheServices() {
        // With the terms marked agreed, the splash goes on to start the keep-alive service.
        pref("agree_term_of_use", 1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A second and a half of looper time lets the splash's delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent keepAlive = shadowOf(app).getNextStartedService();
        assertEquals(ServiceP7.class.getName(), keepAlive.getComponent().getClassName());

        // Built from the same intent the splash sent, then given one start command.
        ServiceController<ServiceP7> service = Robolectric.buildService(ServiceP7.class, keepAlive).create().startCommand(0, 1);
        // One second of looper time lets the heartbeat start both services.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent lock = shadowOf(app).getNextStartedService();
        assertEquals(AppLockService.class.getName(), lock.getComponent().getClassName());
        assertEquals("act.lock", lock.getAction());

        // Once stopped, the heartbeat starts nothing more.
        service.destroy();
        // Four more seconds without any start shows the heartbeat ended with the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void heartbeatStartsNothingWhileTheScreenIsOff() {
        Robolectric.buildService(ServiceP7.class).create();
        // The screen-off broadcast comes after create, and seven seconds pass with no start.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
