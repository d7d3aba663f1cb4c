/*
 * Checks PhoneinfoActivity's list of device readings against Build values and against the readings
 * BatteryReceiver holds, with temperatures shown in Fahrenheit. setUp feeds a battery reading,
 * sets the format pref and calls ToolNotifier.updateReadings before building the activity, so its
 * first list already holds them. A later reading shows after three seconds of main-looper time,
 * but not once the screen has been left with back and destroyed. The network header row starts the
 * Wi-Fi settings screen.
 */
package clean.antivirus.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import clean.antivirus.AppState;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.BatteryReceiver;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.other.PhoneinfoActivity;
import clean.antivirus.view.notification.ToolNotifier;

@RunWith(RobolectricTestRunner.class)
public class PhoneInfoTest {
    private Application app;
    private ActivityController<PhoneinfoActivity> controller;
    private PhoneinfoActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppState.reset();
        // Level 37 at temperature 312, which the list shows as 87℉ once Fahrenheit is chosen.
        battery(37);
        // Fahrenheit chosen, then the home screen's refresh
        PrefManager.instance.putInt("temp_show_format", 1);
        ToolNotifier.updateReadings(app);
        controller = Robolectric.buildActivity(PhoneinfoActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.lv);
    }

    private void battery(int level) {
        // Calls the receiver directly rather than broadcasting, so the readings change at once. No
        // health, status or voltage extras are sent.
        new BatteryReceiver().onReceive(app, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", 100).putExtra("temperature", 312));
    }

    /** What the list shows: name -> value, in order. */
    private Map<String, String> rows() {
        // LinkedHashMap keeps the list order; a repeated name would overwrite its earlier value.
        Map<String, String> rows = new LinkedHashMap<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes each call inflate a fresh row, so the values come from the
            // adapter's current data.
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.put(((TextView) row.findViewById(R.id.tv_name)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tv_value)).getText().toString());
        }
        return rows;
    }

    @Test
    public void listsTheDeviceReadingsAndRefreshesTheBattery() {
        Map<String, String> rows = rows();
        // The row named by the brand holds the model as its value.
        assertEquals(Build.MODEL, rows.get(Build.BRAND));
        assertEquals(Build.VERSION.RELEASE, rows.get(activity.getString(R.string.version)));
        assertFalse(rows.get(activity.getString(R.string.memory)).isEmpty());
        assertTrue(rows.get(activity.getString(R.string.resolution)).contains("x"));
        assertEquals("37%", rows.get(activity.getString(R.string.level)));
        assertEquals("87\u2109", rows.get(activity.getString(R.string.temperature)));

        battery(38);
        // Advancing the main-looper clock three seconds is enough for the open screen to show the
        // new level.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("38%", rows().get(activity.getString(R.string.level)));

        // Left with back, the screen refreshes no more.
        activity.findViewById(R.id.lay_back).performClick();
        // Runs the rest of the lifecycle after back; the level must still read 38 after 39 is
        // sent.
        controller.pause().stop().destroy();
        battery(39);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("38%", rows().get(activity.getString(R.string.level)));
    }

    @Test
    public void sectionHeaderOpensItsSystemSettings() {
        // Finds the network header among all rows and clicks its lay_box. If no row matched,
        // nothing starts and reading the action of the null intent fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (activity.getString(R.string.network).equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.findViewById(R.id.lay_box).performClick();
            }
        }
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
