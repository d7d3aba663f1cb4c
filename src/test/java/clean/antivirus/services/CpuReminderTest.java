package clean.antivirus.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import clean.antivirus.ui.booster.CpuCoolActivity;
import clean.antivirus.util.TemperatureReader;

/** The CPU sensor is device sysfs; this run's reading comes from HotCpu. */
@Config(shadows = CpuReminderTest.HotCpu.class, instrumentedPackages = "clean.antivirus.util")
public class CpuReminderTest extends ServicesTestBase {

    @Implements(TemperatureReader.class)
    public static class HotCpu {
        @Implementation
        public static int readTemperature() {
            return 60;
        }
    }

    @Test
    public void hotCpuPostsTheCoolerTipWhichOpensCpuCooler() {
        pref("remind_cpu_over_temp", 1);
        pref("remind_ram_boost", 0);
        ticks(91);
        assertEquals(CpuCoolActivity.class.getName(), opens(posted(789).contentIntent));
    }
}
