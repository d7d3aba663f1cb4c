/*
 * Exercises SettingsActivity's list rows by adapter position, as mapped in the class comment, and
 * checks each against SharedPreferences file base.pref. Toggle rows store 0 or 1. Choice rows open
 * a popup, and one entry of its list is clicked. Theme and language choices restart the screen,
 * which is rebuilt from the restart intent to check the new theme colour or Spanish text. Every
 * helper call inflates a fresh row from the adapter, so a row read after a click shows the
 * adapter's current data, not the view that was clicked.
 */
package clean.antivirus.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;

import clean.antivirus.AppState;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.SplashActivity;
import clean.antivirus.ui.other.SettingsActivity;

/**
 * SettingsActivity rows (SettingsAdapter2 order): 1 theme, 2 language, 4 clean when screen off,
 * 6 tool bar, 7 reminder frequency, 8-11 reminders, 13 anonymous data, 14 temperature in F,
 * 15 work folder.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private Application app;
    private SharedPreferences prefs;
    private SettingsActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppState.reset();
        // The same preference file the app writes its settings to; each test reads its results
        // from here.
        prefs = app.getSharedPreferences("base.pref", 0);
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        list = activity.findViewById(R.id.lv);
    }

    private View row(int position) {
        // Passing no convertView makes the adapter build a new row each time.
        return list.getAdapter().getView(position, null, list);
    }

    private ToggleButton toggle(int position) {
        return row(position).findViewById(R.id.tbtn_check);
    }

    private String info(int position) {
        return ((TextView) row(position).findViewById(R.id.tv_info)).getText().toString();
    }

    /** Opens a choice row's popup and picks the given entry of its list. */
    private PopupWindow choose(int position, int entry) {
        // Clicks the row, takes the newest popup the app showed, then clicks the entry at the
        // given index in that popup's own list.
        row(position).findViewById(R.id.lay_item).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView choices = popup.getContentView().findViewById(R.id.lv);
        choices.getAdapter().getView(entry, null, choices).findViewById(R.id.lay_item).performClick();
        return popup;
    }

    @Test
    public void eachToggleRowStoresItsPrefAndShowsIt() {
        String[] keys = {"clean_when_screen_off", "remind_junk_clean", "remind_ram_boost", "remind_cpu_over_temp",
                "remind_install_apk_clean", "allow_send_anony_data", "temp_show_format"};
        int[] rows = {4, 8, 9, 10, 11, 13, 14};
        for (int i = 0; i < rows.length; i++) {
            // The checked state is read first, so the check holds whichever way the default is. A
            // click flips it and stores 1 if it was off or 0 if it was on, and a fresh row shows
            // the flipped state. The default of -1 proves the key was written, and the key is the
            // assertion message.
            boolean was = toggle(rows[i]).isChecked();
            toggle(rows[i]).performClick();
            assertEquals(keys[i], was ? 0 : 1, prefs.getInt(keys[i], -1));
            assertEquals(keys[i], !was, toggle(rows[i]).isChecked());
        }
    }

    @Test
    public void toolBarToggleShowsAndCancelsNotification999() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The tool bar starts on, so the first click turns it off. The next click posts
        // notification 999 and the third cancels it, storing 0.
        toggle(6).performClick();
        assertFalse(toggle(6).isChecked());
        toggle(6).performClick();
        assertNotNull(shadowOf(manager).getNotification(999));
        toggle(6).performClick();
        assertNull(shadowOf(manager).getNotification(999));
        assertEquals(0, prefs.getInt("show_notify_toolbar", -1));
    }

    @Test
    public void frequencyRowStoresTheChosenIntervalAndShowsIt() {
        // Entry 2 of the frequency list is seven days: 7 × 24 × 3600 × 1000 = 604800000 ms, which
        // still fits in an int.
        PopupWindow popup = choose(7, 2);
        assertEquals(604800000, prefs.getInt("remind_freq", 0));
        assertEquals(activity.getString(R.string.freq_every_7day), info(7));
        assertFalse(popup.isShowing());
    }

    @Test
    public void themeRestartsTheScreenInTheChosenTheme() {
        // Entry 2 of the theme list stores theme_index 2; the screen finishes and starts itself
        // again.
        choose(1, 2);
        assertEquals(2, prefs.getInt("theme_index", -1));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        // Reads the main attribute from the rebuilt screen's theme; entry 2 must resolve it to the
        // huang colour.
        TypedArray main = again.obtainStyledAttributes(new int[]{R.attr.main});
        assertEquals(ContextCompat.getColor(app, R.color.huang), main.getColor(0, 0));
        main.recycle();
    }

    @Test
    public void languageShowsTheScreensInTheChosenLanguage() throws Exception {
        // Entry 2 of the language list stores the string Español under lang.
        choose(2, 2);
        assertEquals("Español", prefs.getString("lang", null));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        // a new screen starts from the system locale
        systemLocale(Locale.US);

        // Built from the restart intent under a US system locale, so the Spanish title and row
        // must come from the stored language, not from the system.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        assertEquals("Ajustes", ((TextView) again.findViewById(R.id.tv_header_title)).getText().toString());
        list = again.findViewById(R.id.lv);
        assertEquals("Idioma", ((TextView) row(2).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Español", info(2));

        // a new start of the app: Splash, then Home in the stored language
        systemLocale(Locale.US);
        // Reset, then mark the terms as agreed, so Splash goes on to Home instead of showing the
        // terms.
        AppState.reset();
        prefs.edit().putInt("agree_term_of_use", 1).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time covers the splash pause before it starts Home.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The junk-clean tile's second child holds its label.
        assertEquals("Limpiar basura", ((TextView) ((ViewGroup) home.findViewById(R.id.lay_junk_clean)).getChildAt(1)).getText().toString());
    }

    private void systemLocale(Locale locale) {
        // Changes the application's configuration object and pushes it back, so screens built
        // afterwards start from this locale.
        Configuration system = app.getResources().getConfiguration();
        system.locale = locale;
        app.getResources().updateConfiguration(system, app.getResources().getDisplayMetrics());
    }

    @Test
    public void workFolderRowShowsTheFolderOnEachVolume() {
        // The click posts work to the main looper; idling runs it so the popup is showing when it
        // is read.
        row(15).findViewById(R.id.lay_item).performClick();
        shadowOf(getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        String text = ((TextView) popup.getContentView().findViewById(R.id.tv_info)).getText().toString();
        // The first line numbers the primary external storage path; the text itself is the
        // assertion message.
        assertTrue(text, text.startsWith("1. " + Environment.getExternalStorageDirectory().getPath()));
    }
}
