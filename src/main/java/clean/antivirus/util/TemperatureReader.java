/*
 * Estimates device temperature in whole degrees from Linux sysfs files. It tries three sources in
 * order and stops at the first that gives a positive value: thermal zones whose type is not on a
 * skip list, then hwmon entries checked by name, then a fixed list of vendor sensor files. Each
 * raw reading is divided by 10 until it is 100 or less, and the readings from a source are
 * averaged with integer division. -1 means no source gave a positive reading.
 */
package clean.antivirus.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

public class TemperatureReader
{
    public static int readTemperature()
    {
        int temperature = readTempFromDirs("/sys/class/thermal/", "thermal_zone", "type", "temp");
        if (temperature <= 0)
            temperature = readTempFromDirs("/sys/class/hwmon/", "hwmon", "name", "temp1_input");
        // Reached only when both folder scans counted nothing; they return -1 then, never 0,
        // because only positive readings are counted and scaling cannot bring a positive value
        // below 1.
        if (temperature <= 0) {
            String[] sensorPaths = new String[] {
                    "/sys/class/i2c-adapter/i2c-4/4-004c/temperature",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp",
                    "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp",
                    "/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature",
                    "/sys/devices/platform/omap/omap_temp_sensor.0/temperature",
                    "/sys/devices/platform/tegra_tmon/temp1_input",
                    "/sys/devices/platform/s5p-tmu/temperature",
                    "/sys/kernel/debug/tegra_thermal/temp_tj",
                    "/sys/class/hwmon/hwmon1/device/soc_temp_input",
                    "/sys/class/hwmon/hwmon2/device/soc_temp_input",
                    "/sys/devices/platform/s5p-tmu/curr_temp"
            };
            // Unlike the folder scans, no type filter applies here: every listed file that can be
            // read and parsed as a positive number goes into the average.
            int count = 0;
            int sum = 0;
            for (String sensorPath : sensorPaths)
            {
                try
                {
                    // A value that Integer.parseInt rejects, such as one past int range, throws;
                    // the catch then skips only that path.
                    String content = readFile(sensorPath);
                    if (NumericUtil.isDigitsOnly(content))
                    {
                        int value = Integer.parseInt(content);
                        if (value > 0) {
                            // Readings may be scaled, reduce them to whole degrees
                            for (; value > 100;)
                                value /= 10;
                            // For example, a raw 45000 is cut to 4500, then 450, then 45 before it
                            // is counted.
                            count++;
                            sum += value;
                        }
                    }
                }
                catch (Exception ex)
                {
                }
            }
            // Integer division: readings of 45 and 50 give 47.
            if (count > 0)
                return sum / count;
            else
                return -1;
        }

        return temperature;
    }

    /**
     * Joins the file's lines with newlines and trims the result, so "45000\n" gives "45000".
     * Returns null when the file does not exist or reading fails.
     */
    private static String readFile(String path)
    {
        String result = null;
        StringBuffer content = new StringBuffer();
        if (new File(path).exists())
        {
            BufferedReader reader = null;
            try
            {
                reader = new BufferedReader(new FileReader(new File(path)));
                for (String newLine = reader.readLine(); newLine != null; newLine = reader.readLine())
                    content.append(newLine + "\n");
                result = content.toString().trim();
            }
            catch (Exception e)
            {
                // The reader is closed on both the failure path and the success path below.
                try { if (reader != null) reader.close(); } catch (Exception x) { }
                return result;
            }

            try
            {
                reader.close();
            }
            catch (Exception x)
            {

            }
        }
        return result;
    }

    /**
     * Scans the subfolders of path whose names start with typePrefix, reads each one's
     * typeFileName to leave out unwanted sensors, and averages the positive tempFileName readings
     * of the rest after scaling each to at most 100.
     */
    private static int readTempFromDirs(String path, String typePrefix, String typeFileName, String tempFileName)
    {
        int count = 0;
        int sum = 0;
        int max = 0;
        try
        {
            File dirTemper = new File(path);
            if (dirTemper.exists())
            {
                // listFiles returns null for an unreadable folder; Arrays.sort then throws, and
                // the method returns -1 through the catch because nothing was counted.
                File[] files = dirTemper.listFiles();
                // Sorting fixes the scan order by name, which decides which zones are already
                // counted when an exception ends the scan early.
                Arrays.sort(files);
                for (File file : files)
                {
                    if ((file.isDirectory()) && (file.getName().startsWith(typePrefix)))
                    {
                        File sensorFile = new File(file.getAbsolutePath()+File.separator+typeFileName);
                        if (sensorFile.exists())
                        {
                            // If the type file cannot be read, tempType is null. The resulting
                            // exception ends the scan, and the average of the zones read so far is
                            // returned.
                            // readFile trims, so the newline the comparisons below expect is put back.
                            String tempType = readFile(sensorFile.getAbsolutePath()).concat("\n");
                            // Skip battery, charger and board sensors
                            if ((!tempType.equalsIgnoreCase("battery\n")) &&
                                    (!tempType.equalsIgnoreCase("bms\n")) &&
                                    (!tempType.equalsIgnoreCase("ti-charger\n")) &&
                                    (!tempType.equalsIgnoreCase("ti-bms\n")) &&
                                    (!tempType.equalsIgnoreCase("mtktswmt\n")) &&
                                    (!tempType.equalsIgnoreCase("mtktspmic\n")) &&
                                    (!tempType.equalsIgnoreCase("mtktsabb\n")) &&
                                    (!tempType.equalsIgnoreCase("mtktsbattery\n")) &&
                                    (!tempType.equalsIgnoreCase("mtktsbuck\n")) &&
                                    (!tempType.equalsIgnoreCase("mtktsAP\n")) &&
                                    (!tempType.equalsIgnoreCase("GPU-therm\n")) &&
                                    (!tempType.equalsIgnoreCase("MEM-therm\n")) &&
                                    (!tempType.equalsIgnoreCase("PLL-therm\n")) &&
                                    (!tempType.equalsIgnoreCase("Tboard-therm\n")) &&
                                    (!tempType.equalsIgnoreCase("Tboard_tegra\n")) &&
                                    (!tempType.equalsIgnoreCase("Tdiode_tegra\n")) &&
                                    (!tempType.contains("mpp2_div1")) &&
                                    (!tempType.equalsIgnoreCase("therm_est\n")) &&
                                    (!tempType.equalsIgnoreCase("emmc_therm\n")) &&
                                    (!tempType.startsWith("pm8")) &&
                                    (!tempType.equalsIgnoreCase("pa_therm\n")) &&
                                    (!tempType.equalsIgnoreCase("chg_therm\n")) &&
                                    (!tempType.equalsIgnoreCase("wchg_therm\n")) &&
                                    (!tempType.contains("battery")) &&
                                    (!tempType.contains("max77854-fuelgauge")))
                            {
                                // Most skip tests compare the whole type text ignoring case, but
                                // contains and startsWith are case sensitive: "battery0" is caught
                                // only by contains("battery"), and "PM8941_tz" passes the pm8
                                // test.
                                sensorFile = new File(file.getAbsolutePath() + File.separator + tempFileName);
                                if (sensorFile.exists())
                                {
                                    String temper = readFile(sensorFile.getAbsolutePath());
                                    // A value that parseInt rejects throws and ends the whole scan
                                    // through the outer catch, leaving only the zones counted
                                    // before it.
                                    if (temper != null && NumericUtil.isDigitsOnly(temper.trim()))
                                    {
                                        int parsed = Integer.parseInt(temper.trim());
                                        if (parsed > 0)
                                        {
                                            int value;
                                            for (value = parsed; value > 100;)
                                                value /= 10;
                                            count++;
                                            sum += value;
                                            if (value > max) {
                                                max = value;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
        }

        // Averages the kept zones, so 40 and 47 give 43; -1 when none was counted makes
        // readTemperature try the next source.
        if (count > 0)
            return sum / count;
        else
            return -1;
    }
}
