/*
 * Maps the integer health and status values of the battery broadcast to English display labels
 * held in two SparseArrays filled once when the class loads. A value with no entry reads as null
 * from get, so callers need their own fallback.
 */
package clean.antivirus.junk;

import android.os.BatteryManager;
import android.util.SparseArray;

/**
 * Display labels for the battery health and status values of ACTION_BATTERY_CHANGED.
 */
public class BatteryLabels {
    /**
     * Keyed by the BatteryManager health constants, with one label per listed constant.
     */
    public static SparseArray<String> healthLabels = new SparseArray<String>();
    public static SparseArray<String> statusLabels = new SparseArray<String>();

    static {
        healthLabels.put(BatteryManager.BATTERY_HEALTH_UNKNOWN, "Unknown");
        healthLabels.put(BatteryManager.BATTERY_HEALTH_GOOD, "Good");
        healthLabels.put(BatteryManager.BATTERY_HEALTH_OVERHEAT, "Overheat");
        healthLabels.put(BatteryManager.BATTERY_HEALTH_DEAD, "Dead");
        healthLabels.put(BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, "Over voltage");
        healthLabels.put(BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, "Failure");
        healthLabels.put(BatteryManager.BATTERY_HEALTH_COLD, "Cold");

        statusLabels.put(BatteryManager.BATTERY_STATUS_UNKNOWN, "Unknown");
        statusLabels.put(BatteryManager.BATTERY_STATUS_CHARGING, "Charging");
        statusLabels.put(BatteryManager.BATTERY_STATUS_DISCHARGING, "Discharging");
        statusLabels.put(BatteryManager.BATTERY_STATUS_NOT_CHARGING, "Not charging");
        statusLabels.put(BatteryManager.BATTERY_STATUS_FULL, "Full");
    }
}
