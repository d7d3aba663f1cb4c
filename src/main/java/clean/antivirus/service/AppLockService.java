/*
 * When started with the lock action, finds which app is in the foreground and opens the unlock
 * screen over it if that package is locked. Before API 21 the package comes from the running
 * tasks; from API 21 on it comes from the last 30 seconds of usage stats. A static exemption set,
 * filled by exemptPackage and emptied by the clear action, lets packages through without the
 * unlock screen. Every instance shares that set.
 */
package clean.antivirus.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import clean.antivirus.data.AppLockCache;
import clean.antivirus.util.AppLog;
import clean.antivirus.ui.app.AppUnLockActivity;

import java.util.HashSet;
import java.util.List;

public class AppLockService extends Service {

	/**
	 * Static, so exemptions outlive a single service instance and last until the clear action
	 * runs.
	 */
	private static HashSet<String> exemptPackages = new HashSet<String>();

	private ActivityManager activityManager;
	private UsageStatsManager usageStatsManager;

	private void checkForegroundApp() {
		// With nothing locked, no foreground lookup is done.
		if (AppLockCache.count() == 0) {
			return;
		}

		String packageName = null;
		if (Build.VERSION.SDK_INT < 21) {
			if (activityManager == null) {
				activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			}
			// Only the first task, the most recent one, is read.
			ActivityManager.RunningTaskInfo runningTaskInfo = activityManager.getRunningTasks(5).get(0);
			packageName = runningTaskInfo.topActivity.getPackageName();
			AppLog.log("4.x");
		} else {
			if ( usageStatsManager == null) {
				usageStatsManager = (UsageStatsManager) getApplicationContext().getSystemService(USAGE_STATS_SERVICE);
			}

			// pick the package used most recently within the last 30 seconds
			UsageStats recentUsageStats = null;
			long curTime = System.currentTimeMillis();
			List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, curTime - 30000L, curTime);
			if ((null == stats) || stats.isEmpty()) {
				return;
			}
			for (UsageStats usageStats : stats) {
				// Keeps the entry with the latest lastTimeUsed; on a tie the earlier entry stays.
				if ((recentUsageStats != null) && (usageStats != null) && (recentUsageStats.getLastTimeUsed() >= usageStats.getLastTimeUsed())) {
					continue;
				}
				recentUsageStats = usageStats;
			}
			if (null == recentUsageStats) {
				return;
			}
			packageName = recentUsageStats.getPackageName();
			AppLog.log("5.0+");
		}

		if (packageName != null && !exemptPackages.contains(packageName)) {
			if (AppLockCache.isLocked(packageName)) {
				try {
					Intent intent = new Intent(getBaseContext(), AppUnLockActivity.class);
					// CLEAR_TASK together with NEW_TASK starts the unlock screen in a fresh task,
					// and NO_HISTORY keeps it off the back stack once the user leaves it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.putExtra("PKG", packageName);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void exemptPackage(String pkgName) {
		exemptPackages.add(pkgName);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			String action = intent.getAction();
			// A null intent or action throws inside the try and is caught, so neither action runs.
			switch (action) {
				case "act.lock":
					checkForegroundApp();
					break;
				case "act.clear":
					exemptPackages.clear();
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
