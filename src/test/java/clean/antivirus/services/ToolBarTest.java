/*
 * Checks the tool-bar notification posted under id 999. With the setting on, it shows battery
 * level, a danger-coloured hot battery and RAM use taken from faked readings, and each button
 * starts its own screen. With the setting off, nothing is posted. Battery broadcasts update
 * BatteryReceiver's static readings and its charge-time estimate. The order matters: create the
 * service, send the broadcast, idle the looper, then send a start command so the notification is
 * built from the new readings.
 */
package clean.antivirus.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.BatteryReceiver;
import clean.antivirus.service.NotificationService;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.booster.CpuCoolActivity;
import clean.antivirus.ui.booster.JunkActivity;
import clean.antivirus.ui.booster.RamActivity;
import clean.antivirus.ui.other.FlashActivity;
import clean.antivirus.view.notification.ToolNotifier;

public class ToolBarTest extends ServicesTestBase {

    /**
     * Levels are on a 0–100 scale. Temperature is in tenths of a degree, so 312 reads as 31 (as
     * ToolNotifier.batteryTemp asserts) and 560 as 56. Voltage 4200 mV is shown as "4.2 V".
     */
    static Intent battery(int level, int status, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100)
                .putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD).putExtra("status", status)
                .putExtra("plugged", plugged).putExtra("voltage", 4200).putExtra("temperature", 312);
    }

    @Test
    public void toolBarShowsReadingsAndEachButtonOpensItsScreen() {
        pref("show_notify_toolbar", 1);
        availableRam(0);
        // Creating the service with no start command puts its battery receiver in place before the
        // broadcast is sent.
        ServiceController<NotificationService> service = ticks(0);
        // Overrides the helper's temperature with 560, a hot 56 degrees.
        app.sendBroadcast(battery(42, BatteryManager.BATTERY_STATUS_DISCHARGING, 0).putExtra("temperature", 560));
        idle();
        // This first start command builds the notification from the readings the broadcast just
        // set.
        service.startCommand(0, 1);

        // RemoteViews.apply inflates the notification's content view into a real view tree, so its
        // texts, colours and click handlers can be checked.
        View bar = posted(999).contentView.apply(app, new FrameLayout(app));
        assertEquals("42 %", ((TextView) bar.findViewById(R.id.tv_battery_rate)).getText().toString());
        // with no CPU reading, the hot battery is shown in the danger colour
        TextView temp = bar.findViewById(R.id.tv_cpu_battery);
        assertEquals(app.getColor(R.color.danger), temp.getCurrentTextColor());
        // availableRam(0) makes all RAM count as used, hence 100%.
        assertEquals("100%", ((TextView) bar.findViewById(R.id.tv_boost_rate)).getText().toString());
        // The two arrays pair up by index; the battery and net buttons both lead to HomeActivity.
        int[] buttons = {R.id.lay_clean, R.id.lay_boost, R.id.lay_cpucooler, R.id.lay_battery, R.id.lay_net, R.id.lay_flashlight};
        Class<?>[] screens = {JunkActivity.class, RamActivity.class, CpuCoolActivity.class, HomeActivity.class, HomeActivity.class, FlashActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            bar.findViewById(buttons[i]).performClick();
            // getNextStartedActivity takes each started intent off the queue, so each pass sees
            // only the activity its own click started.
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void toolBarSettingOffPostsNothing() {
        pref("show_notify_toolbar", 0);
        // One start command is enough to show that, with the setting at 0, nothing is posted under
        // id 999.
        ticks(1);
        assertNull(posted(999));
    }

    @Test
    public void batteryBroadcastsUpdateTheReadingsAndARisingLevelReestimatesTheChargeTime() {
        // Only creates the service, so its receiver is registered to take the broadcasts below.
        ticks(0);
        app.sendBroadcast(battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC));
        idle();
        assertEquals(50, BatteryReceiver.level);
        assertEquals("Good", BatteryReceiver.health);
        assertEquals("Charging", BatteryReceiver.status);
        assertEquals("4.2 V", BatteryReceiver.voltage);
        assertEquals(31, ToolNotifier.batteryTemp);
        assertEquals(true, BatteryReceiver.pluggedAc && BatteryReceiver.powerConnected);
        // plugging in carries no readings and keeps them
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertEquals(50, BatteryReceiver.level);
        assertEquals("4.2 V", BatteryReceiver.voltage);

        // Seeds 58100 ms per percent so the test can see the next rising level replace it.
        BatteryReceiver.chargeMsPerPercent = 581 * 100L;
        app.sendBroadcast(battery(60, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC));
        idle();
        assertEquals(true, BatteryReceiver.chargeMsPerPercent != 581 * 100L);
        // A rise from 50 to 60 percent recomputes the rate, and the remaining time is that rate
        // times the 40 percent still left to reach 100.
        assertEquals(BatteryReceiver.chargeMsPerPercent * 40, BatteryReceiver.remainingTime);
    }
}
