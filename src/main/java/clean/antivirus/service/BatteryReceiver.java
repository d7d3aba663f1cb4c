/*
 * Keeps the latest battery readings in public static fields that other code reads, updated from
 * battery-changed and power connect/disconnect broadcasts. Each battery-changed broadcast scales
 * the level to a percentage and stores labels and flags. When the level has risen, it also updates
 * a milliseconds-per-percent rate. It then estimates remainingTime from the rate that fits the
 * plug state.
 */
package clean.antivirus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import clean.antivirus.junk.BatteryLabels;
import clean.antivirus.util.AppLog;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.notification.ToolNotifier;

public class BatteryReceiver extends BroadcastReceiver {

	public static int level = 100;
	public static long remainingTime = -1L;
	public static String health = "N/A";
	public static String status = "N/A";
	public static String voltage = "N/A";
	public static String technology = "N/A";

	public static boolean charging = false;
	public static boolean full = false;
	public static boolean pluggedAc = false;
	public static boolean pluggedUsb = false;
	public static boolean powerConnected = false;
	/**
	 * Starting rates in milliseconds per percent, used until a level rise is measured.
	 */
	public static long dischargeMsPerPercent = 1122 * 100L;
	public static long chargeMsPerPercent = 581 * 100L;

	/**
	 * Time of the last level rise; each new rate is measured from it.
	 */
	private static long lastSampleTime = System.currentTimeMillis();

	@Override
	public void onReceive(Context context, Intent intent) {
		// Connect and disconnect broadcasts carry no readings: each returns right after setting the
		// flag.
		if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
			powerConnected = true;
			return;
		} else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
			powerConnected = false;
			return;
		}

		int curLevel = intent.getIntExtra("level", 0);
		int maxLevel = intent.getIntExtra("scale", 1);
		// Scales to a percentage: level 45 with scale 50 gives 90. With both extras missing, level
		// 0 and scale 1 give 0.
		if (curLevel >= 0 && maxLevel > 0) {
			curLevel = curLevel * 100 / maxLevel;
		}

		BatteryReceiver.health = BatteryLabels.healthLabels.get(intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN));
		BatteryReceiver.status = BatteryLabels.statusLabels.get(intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN));
		// Voltage arrives in millivolts, so 3850 becomes 3.85 before formatting.
		BatteryReceiver.voltage = SizeFormatter.formatNumber(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000.0, 1) + " V";
		// Temperature arrives in tenths of a degree Celsius; 312 becomes 31 after truncation.
		ToolNotifier.batteryTemp = (int) (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0f);
		BatteryReceiver.technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

		int statusInt = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
		BatteryReceiver.full = (statusInt == BatteryManager.BATTERY_STATUS_FULL);
		BatteryReceiver.charging = (statusInt == BatteryManager.BATTERY_STATUS_CHARGING);
		int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		BatteryReceiver.pluggedAc = (chargePlug == BatteryManager.BATTERY_PLUGGED_AC);
		BatteryReceiver.pluggedUsb = (chargePlug == BatteryManager.BATTERY_PLUGGED_USB);

		// powerConnected is also set from the reading, not only from the connect broadcast; this
		// block never clears it.
		if (BatteryReceiver.charging || BatteryReceiver.pluggedAc || BatteryReceiver.pluggedUsb) {
			powerConnected = true;
		}
		AppLog.log(powerConnected + ", " + charging + ", " + pluggedAc + ", " + pluggedUsb);

		// Only a rise updates a rate. For example, 60000 ms since lastSampleTime and a move from
		// 50 to 52 percent give 30000 ms per percent. That value is stored as the charge rate on
		// AC and as the discharge rate otherwise.
		if (curLevel > level) {
			long curTime = System.currentTimeMillis();
			long elapsed = 0;
			AppLog.log("LastCalTime=" + lastSampleTime + ", cur=" + curTime);

			if (BatteryReceiver.pluggedAc) {
				elapsed = curTime - lastSampleTime;
				chargeMsPerPercent = elapsed / (curLevel - level);
			} else {
				elapsed = curTime - lastSampleTime;
				dischargeMsPerPercent = elapsed / (curLevel - level);
			}
			lastSampleTime = curTime;
		}
		BatteryReceiver.level = curLevel;

		// level now holds the new reading. On AC at 80 percent with the default 58100, the
		// estimate is 20 × 58100 = 1162000 ms. Otherwise the discharge rate is scaled by 1.1: at
		// 40 percent, about 112200 × 1.1 × 60 ≈ 7405200 ms.
		if (BatteryReceiver.pluggedAc) {
			remainingTime = chargeMsPerPercent * (100 - level);
		} else {
			remainingTime = (long) (dischargeMsPerPercent * 1.1f * (100 - level));
		}
	}

}
