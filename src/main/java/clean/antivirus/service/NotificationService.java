/*
 * Runs periodic work each time the service is started. Every call advances two counters, and odd
 * calls refresh the tool notification. After 91 calls it checks the CPU-temperature and RAM
 * reminders, and every 1274th call it adds a junk-cache scan. It owns a BatteryReceiver that is
 * registered for the service's lifetime and whose static readings feed the notifications. Tip ids
 * 1, 2 and 3 go with the CPU, junk and RAM reminders; each tip is shown when its threshold is
 * passed and cancelled otherwise.
 */
package clean.antivirus.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import clean.antivirus.data.SizeTotals;
import clean.antivirus.task2.CacheScanTask;
import clean.antivirus.util.TemperatureReader;
import clean.antivirus.util.AppLog;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.util.MemoryUtil;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.ui.base.AppInitializer;
import clean.antivirus.ui.base.JunkScanListener;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.view.notification.ToolNotifier;
import clean.antivirus.view.notification.TipNotifier;

public class NotificationService extends Service {

	/**
	 * 150 MiB, or 157286400 bytes; a junk total above this shows the junk tip.
	 */
	private final int junkThreshold = 150 * 1024 * 1024;
	private int tickCount = 0;
	private int slowTickCount = 0;
	private BatteryReceiver batteryReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		batteryReceiver = new BatteryReceiver();
		IntentFilter powerFilter = new IntentFilter();
		powerFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		powerFilter.addAction(Intent.ACTION_POWER_CONNECTED);
		powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		// Battery-changed is a sticky broadcast, so the current state is delivered right after
		// registering.
		registerReceiver(batteryReceiver, powerFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// checkReminders reads PrefManager.instance directly, so preferences are set up here when
		// the process started without them.
		if (PrefManager.instance == null) {
			AppInitializer.initPrefs(getApplicationContext());
			AppInitializer.initAll(getApplicationContext());
		}
		tickCount++;
		slowTickCount++;

		// the tool notification is refreshed on every other tick
		try {
			if ((tickCount & 1) == 1) {
				notifyBattery();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// reminders are checked after 90 ticks, the junk scan only after 1200
		try {
			if (tickCount > 90) {
				// tickCount resets at 91 while slowTickCount keeps counting, so this test first
				// passes at 14 × 91 = 1274, and then both counters reset together.
				if (slowTickCount > 1200) {
					checkReminders(true);
					slowTickCount = 0;
				} else {
					checkReminders(false);
				}
				tickCount = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private void notifyBattery() {
		// Odd ticks with tickCount % 5 == 1 are 1, 11, 21 and so on, so a refresh comes on one
		// call in ten.
		boolean refresh = tickCount % 5 == 1;
		// True once a full day has passed since lastCancelTime, which is set whenever the junk tip
		// shows.
		boolean shouldAllow = System.currentTimeMillis() - TipNotifier.lastCancelTime >= 1 * 24 * 60 * 60 * 1000;
		ToolNotifier.showToolNotification(getApplicationContext(), refresh, shouldAllow);
	}

	private void checkReminders(boolean checkJunk) {
		final long now = System.currentTimeMillis();
		if (checkJunk) {
			int reminderInterval = PrefManager.instance.getInt("remind_freq", 24 * 3600 * 1000);
			// The interval is a preference in milliseconds, one day by default, measured from when
			// the junk tip last showed.
			if (now - TipNotifier.lastCancelTime >= reminderInterval) {
				if (PrefManager.instance.getInt("remind_junk_clean", 1) == 1) {
					ProgressTask.executeTask(new CacheScanTask(getBaseContext(), new JunkScanListener() {
						@Override
						public void onScanUpdate(int type, long size, long count) {
							// Only type 2 updates act on the tip; other update types are ignored.
							if (type != 2) {
								return;
							}
							if (size > junkThreshold) {
								TipNotifier.lastCancelTime = now;
								TipNotifier.showTip(getApplicationContext(), 2, SizeFormatter.formatSize(size, 1));
							} else {
								TipNotifier.cancelTip(getApplicationContext(), 2);
							}
						}
					}), new Object[0]);
				}
			}
		}

		if (PrefManager.instance.getInt("remind_cpu_over_temp", 1) == 1) {
			// lastCheckTime moves only when the tip shows, so while the reading stays at 50 or
			// below, the check repeats on every reminder pass.
			if (now - TipNotifier.lastCheckTime >= 1 * 24 * 3600 * 1000) {
				int tempStat = TemperatureReader.readTemperature();
				if (tempStat > 50) {
					TipNotifier.lastCheckTime = now;
					TipNotifier.showTip(getApplicationContext(), 1, ToolNotifier.displayCpuTemp + ToolNotifier.temperatureUnit);
				} else {
					TipNotifier.cancelTip(getApplicationContext(), 1);
				}
				AppLog.log("cpu temp=" + tempStat);
			}
		}

		if (PrefManager.instance.getInt("remind_ram_boost", 1) == 1) {
			if (now - TipNotifier.lastNotifyTime >= 1 * 24 * 60 * 60 * 1000) {
				SizeTotals memorySizeTotals = MemoryUtil.getMemInfo(getBaseContext());
				// For example, 3400 allocated of 4000 gives 85, which is above 80, so the RAM tip
				// shows "85%".
				int usedPercent = (int) (memorySizeTotals.allocated * 100.0 / memorySizeTotals.size);
				if (usedPercent > 80) {
					TipNotifier.lastNotifyTime = now;
					TipNotifier.showTip(getApplicationContext(), 3, usedPercent + "%");
				} else {
					TipNotifier.cancelTip(getApplicationContext(), 3);
				}
				AppLog.log("ram=" + usedPercent);
			}
		}
	}

}
