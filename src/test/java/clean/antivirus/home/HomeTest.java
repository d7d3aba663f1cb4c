/*
 * Checks the home screen with device readings fed through Robolectric shadows: available memory
 * through ActivityManager's MemoryInfo and storage blocks through ShadowStatFs. Total RAM is read
 * from the host's /proc/meminfo. Gauge values are read by reflection from ArcProgress fields and
 * compared with the expected percentages, both at start and after ToolNotifier takes new readings.
 * Other tests tap tiles and drawer rows and check which activity started. They also send back keys
 * to check the page switch, the exit-prompt toast and finishing.
 */
package clean.antivirus.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.time.Duration;

import clean.antivirus.AppState;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.app.AppLockActivity;
import clean.antivirus.ui.app.AppMgerActivity;
import clean.antivirus.ui.booster.CpuCoolActivity;
import clean.antivirus.ui.booster.DeepBoostActivity;
import clean.antivirus.ui.booster.JunkActivity;
import clean.antivirus.ui.booster.RamActivity;
import clean.antivirus.ui.other.PhoneinfoActivity;
import clean.antivirus.ui.other.SettingsActivity;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.util.TempConverter;
import clean.antivirus.view.notification.ToolNotifier;
import clean.antivirus.view.progress.ArcProgress;

/**
 * Home page: gauges from the device readings, tiles, side menu and the back key.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;
    /**
     * Total RAM in bytes, the base for the expected RAM percentages.
     */
    private long totalRam;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppState.reset();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (BufferedReader r = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // The first meminfo line is MemTotal in kB, such as "MemTotal: 16000000 kB"; its
            // second field shifted left by 10 (times 1024) gives bytes.
            totalRam = Long.parseLong(r.readLine().split("\\s+")[1]) << 10;
        }
    }

    /**
     * The total block count is fixed at 100, so availBlocks is the free percentage, and 25 free
     * means 75% used.
     */
    private void setReadings(long availRam, int availBlocks) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = availRam;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, availBlocks, availBlocks);
    }

    private HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return home;
    }

    private static float shown(HomeActivity home, int id) {
        // Reads the gauge's progress field directly, so the value is checked as stored rather than
        // as drawn.
        return (Float) ReflectionHelpers.getField(home.findViewById(id), "progress");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void gaugesShowTheReadingsAndFollowThemEvery4500ms() {
        // A quarter of RAM free and 25 of 100 blocks free, so both the RAM and storage gauges
        // should read 75.
        setReadings(totalRam / 4, 25);
        // Value 1 selects Fahrenheit, as the suffix check below confirms.
        PrefManager.instance.putInt("temp_show_format", 1);
        ToolNotifier.batteryTemp = 30;
        HomeActivity home = startHome();
        // The temperature is shown in the chosen unit: the CPU's where the device has one, else the battery's.
        assertEquals(TempConverter.toFahrenheit(ToolNotifier.cpuTemp > 0 ? ToolNotifier.cpuTemp : 30),
                shown(home, R.id.progress_cpu_battery), 0);
        assertEquals(" \u2109", ReflectionHelpers.getField(home.findViewById(R.id.progress_cpu_battery), "suffixText"));
        // The used share is truncated to an int: with 16 GiB total and 4 GiB free, 12 * 100 / 16
        // gives 75.
        assertEquals((int) ((totalRam - totalRam / 4) * 100.0 / totalRam), shown(home, R.id.progress_ram), 0);
        assertEquals(75f, shown(home, R.id.progress_sd), 0.01);
        ArcProgress ram = home.findViewById(R.id.progress_ram);
        // all three fit inside their row on a 360dp wide phone
        View row = (View) ram.getParent();
        // Each gauge must lie inside its row's padding on the 360dp wide layout chosen by the
        // Config qualifier.
        for (int id : new int[]{R.id.progress_cpu_battery, R.id.progress_ram, R.id.progress_sd}) {
            View gauge = home.findViewById(id);
            assertTrue(gauge.getLeft() >= row.getPaddingLeft() && gauge.getRight() <= row.getWidth() - row.getPaddingRight());
        }
        assertEquals(ToolNotifier.ramInfo.getUsed() + " / " + ToolNotifier.ramInfo.getTotal(),
                ReflectionHelpers.getField(ram, "tipText"));

        // New readings (as the notification service takes them) reach the gauges on the next refresh.
        setReadings(totalRam / 2, 60);
        // updateReadings stores the new figures, and the gauges pick them up on their next
        // refresh, so 4600 ms covers one 4500 ms period.
        ToolNotifier.updateReadings(app);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4600));
        assertEquals((int) ((totalRam - totalRam / 2) * 100.0 / totalRam), shown(home, R.id.progress_ram), 0);
        // 60 of 100 blocks free leaves 40% used.
        assertEquals(40f, shown(home, R.id.progress_sd), 0.01);
    }

    @Test
    public void tilesStartTheirScreensAndStorageTilesTurnThePage() {
        HomeActivity home = startHome();
        // ids and targets pair up by index: the RAM gauge opens the same screen as the RAM tile,
        // and the temperature gauge opens CPU cooling.
        int[] ids = {R.id.lay_junk_clean, R.id.lay_ram_boost, R.id.progress_ram, R.id.lay_app_manager,
                R.id.lay_viruses, R.id.progress_cpu_battery};
        Class[] targets = {JunkActivity.class, RamActivity.class, RamActivity.class, AppMgerActivity.class,
                AppLockActivity.class, CpuCoolActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(targets[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        ViewPager pager = home.findViewById(R.id.viewpager);
        // The storage tile and the storage gauge both turn the pager to page 1, and lay_back
        // returns it to page 0.
        home.findViewById(R.id.lay_storage).performClick();
        assertEquals(1, pager.getCurrentItem());
        home.findViewById(R.id.lay_back).performClick();
        assertEquals(0, pager.getCurrentItem());
        home.findViewById(R.id.progress_sd).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Runs the drawer's slide frame by frame, as drawing would.
     */
    private static void settle(DrawerLayout drawer) {
        // Nothing is drawn in the test, so computeScroll is called by hand after each 16 ms step,
        // and 60 steps cover about one second of sliding.
        for (int f = 0; f < 60; f++) {
            drawer.computeScroll();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void titleOpensTheMenuAndEachRowStartsItsScreenAndClosesIt() {
        HomeActivity home = startHome();
        DrawerLayout drawer = home.findViewById(R.id.drawlay_main);
        View menu = home.findViewById(R.id.lay_menu);
        ListView list = home.findViewById(R.id.lv_menu);
        // Menu rows 1, 2, 4 and 6 pair with targets by index; row 0 is checked separately below as
        // a header.
        int[] rows = {1, 2, 4, 6};
        Class[] targets = {CpuCoolActivity.class, DeepBoostActivity.class, PhoneinfoActivity.class, SettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // The title opens the drawer afresh in each round because each row tap closes it.
            home.findViewById(R.id.lay_title).performClick();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(menu));

            list.getAdapter().getView(rows[i], null, list).findViewById(R.id.lay_item).performClick();
            settle(drawer);
            assertEquals(targets[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertFalse(drawer.isDrawerOpen(menu));
        }
        // Header rows start nothing.
        list.getAdapter().getView(0, null, list).findViewById(R.id.lay_item).performClick();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backOnStoragePageReturnsHomeAndTwoBacksWithin3sExit() throws Exception {
        HomeActivity home = startHome();
        ViewPager pager = home.findViewById(R.id.viewpager);
        // The same ACTION_DOWN event is reused for all three presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        home.findViewById(R.id.lay_storage).performClick();
        // On the storage page, back only returns to page 0, with no exit prompt.
        home.dispatchKeyEvent(back);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(home.isFinishing());

        // The first back on page 0 shows the press-again toast but does not finish.
        home.dispatchKeyEvent(back);
        assertEquals(app.getString(R.string.again_press_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // The app reads the wall clock here.
        Thread.sleep(5);
        // A second back within 3 seconds finishes the activity without a new toast, so exactly one
        // toast was shown in total.
        home.dispatchKeyEvent(back);
        assertTrue(home.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
