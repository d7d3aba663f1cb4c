/*
 * Checks the periodic reminders: high RAM use, a hot CPU or a large junk folder each post a
 * notification whose tap intent opens the matching screen, and a reminder turned off posts
 * nothing. Each test sets the reminder preferences it relies on, advances time with ticks, then
 * looks up the posted notification by its id.
 */
package clean.antivirus.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.RandomAccessFile;

import clean.antivirus.AppState;
import clean.antivirus.ui.booster.CpuCoolActivity;
import clean.antivirus.ui.booster.JunkActivity;
import clean.antivirus.ui.booster.RamActivity;
import clean.antivirus.util.TemperatureReader;

public class ReminderTest extends ServicesTestBase {

    @Test
    public void highRamPostsTheBoostTipWhichOpensRamBoost() {
        pref("remind_ram_boost", 1);
        pref("remind_cpu_over_temp", 0);
        // No available memory, so RAM use counts as high.
        availableRam(0);
        ticks(91);
        assertEquals(RamActivity.class.getName(), opens(posted(787).contentIntent));
    }

    /** The CPU sensor is device sysfs; this run's reading comes from HotCpu. */
    @Implements(TemperatureReader.class)
    public static class HotCpu {
        /**
         * Replaces TemperatureReader.readTemperature in tests that name this shadow, returning 60
         * on every call.
         */
        @Implementation
        public static int readTemperature() {
            return 60;
        }
    }

    /**
     * instrumentedPackages brings clean.antivirus.util under Robolectric's instrumentation so
     * HotCpu can replace TemperatureReader.
     */
    @Test
    @Config(shadows = HotCpu.class, instrumentedPackages = "clean.antivirus.util")
    public void hotCpuPostsTheCoolerTipWhichOpensCpuCooler() {
        pref("remind_cpu_over_temp", 1);
        pref("remind_ram_boost", 0);
        ticks(91);
        assertEquals(CpuCoolActivity.class.getName(), opens(posted(789).contentIntent));
    }

    @Test
    public void reminderOffPostsNoTip() {
        pref("remind_ram_boost", 0);
        // RAM is high, so only the preference keeps the tip from being posted.
        availableRam(0);
        ticks(91);
        assertNull(posted(787));
    }

    @Test
    public void junkFolderOverThresholdPostsTheJunkTipWhichOpensJunkClean() throws Exception {
        pref("remind_junk_clean", 1);
        // One day in milliseconds: 24 * 3600 * 1000 = 86,400,000.
        pref("remind_freq", 24 * 3600 * 1000);
        File cache = new File(Environment.getExternalStorageDirectory(), "game/cache");
        cache.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(cache, "data.bin"), "rw")) {
            // setLength makes a 200 MB file without writing its bytes.
            file.setLength(200L * 1024 * 1024);
        }
        ticks(91 * 14);
        // The junk tip can appear after the ticks, so this polls until id 788 is posted.
        AppState.runUntil(() -> posted(788) != null, 100);
        assertEquals(JunkActivity.class.getName(), opens(posted(788).contentIntent));
    }
}
