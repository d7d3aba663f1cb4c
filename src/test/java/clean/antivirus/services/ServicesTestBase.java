/*
 * Gives the Robolectric service tests a common base. Each test starts from a reset AppState.
 * Helpers then seed integer prefs, fake the ActivityManager's available memory, and drive
 * NotificationService through create and a given number of start commands. Others read back what
 * the shadow NotificationManager holds, or which activity class a PendingIntent targets. The
 * subclasses set prefs and memory first, then call ticks, and call idle after a broadcast so
 * main-looper work runs before they assert.
 */
package clean.antivirus.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import clean.antivirus.AppState;
import clean.antivirus.service.NotificationService;
import clean.antivirus.ui.base.PrefManager;

/** Shared setup: a fresh app state, prefs, and the service ticks the keep-alive heartbeat sends. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServicesTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUpApp() throws Exception {
        // Runs before each test, so every test starts from AppState.reset rather than from state
        // an earlier test left behind.
        AppState.reset();
    }

    protected static void pref(String key, int value) {
        PrefManager.instance.putInt(key, value);
    }

    /** Used RAM as the code reads it: /proc/meminfo total minus ActivityManager's available. */
    protected void availableRam(long bytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Per the comment above, used RAM is the total minus this value, so availableRam(0) makes
        // the whole total count as used.
        info.availMem = bytes;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * create runs once. Then each loop pass sends a start command with start id i, counting from
     * 1, so ticks(0) only creates the service and ticks(3) sends ids 1, 2 and 3. The controller is
     * returned so a test can send more commands later.
     */
    protected ServiceController<NotificationService> ticks(int count) {
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
        for (int i = 1; i <= count; i++) {
            service.startCommand(0, i);
        }
        return service;
    }

    protected Notification posted(int id) {
        // The shadow returns null when nothing is posted under that id, which is what
        // toolBarSettingOffPostsNothing checks for.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    protected static String opens(PendingIntent intent) {
        // Reads the component of the intent the PendingIntent wraps; an intent without an explicit
        // component makes this throw.
        return shadowOf(intent).getSavedIntent().getComponent().getClassName();
    }

    protected static void idle() {
        // Runs every task already due on the main looper without advancing its clock, so receivers
        // on that looper handle a broadcast that was just sent.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
