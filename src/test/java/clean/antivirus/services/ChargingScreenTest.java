/*
 * Checks the charging screen against its screen_lock preference: when it is on and a charging
 * battery broadcast is sent, ScreenLockActivity stays open and shows the level; when it is off,
 * the activity finishes during create.
 */
package clean.antivirus.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.BatteryManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.other.ScreenLockActivity;

public class ChargingScreenTest extends ServicesTestBase {

    @Test
    public void chargingScreenShowsTheLevelWhileCharging() {
        pref("screen_lock", 1);
        ticks(0);
        // ToolBarTest.battery builds the battery intent: level 60, charging, on AC power.
        app.sendBroadcast(ToolBarTest.battery(60, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC));
        idle();
        Activity screen = Robolectric.buildActivity(ScreenLockActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals("60%", ((TextView) screen.findViewById(R.id.tv_charge_current)).getText().toString());
    }

    @Test
    public void chargingScreenClosesWhenTurnedOff() {
        pref("screen_lock", 0);
        // Only create runs, enough for the screen to close itself.
        assertTrue(Robolectric.buildActivity(ScreenLockActivity.class).create().get().isFinishing());
    }
}
