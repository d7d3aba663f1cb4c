/*
 * Reacts to package-install broadcasts by scanning the newly added package and showing an install
 * reminder for it. onReceive checks the install-reminder preference, clears any pending reminder
 * and starts an InstallScanner. The scanner's callback wraps its result in an InstallInfo and
 * sends it to the handler, which calls InstallApkReminder.showReminder on the handler's thread.
 */
package clean.antivirus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import clean.antivirus.junk.InstallScanner;
import clean.antivirus.util.AppLog;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.view.dialog.InstallApkReminder;

public class AppInstallReceiver extends BroadcastReceiver {

	/**
	 * Carries the scan result and the receiving context through Message.obj to the handler.
	 */
	private static class InstallInfo {
		Context context;
		String appName;
		String apkPath;
		long size;

		public InstallInfo(Context context, String appName, String apkPath, long size) {
			this.context = context;
			this.appName = appName;
			this.apkPath = apkPath;
			this.size = size;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the receiver, so
	 * reminders are shown there even when the scanner calls back from another thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				InstallInfo info = (InstallInfo) msg.obj;
				InstallApkReminder.showReminder(info.context, info.appName, info.apkPath, info.size);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			AppLog.log("Install-App:" + intent.getAction());
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				// The default 1 keeps the reminder on unless the preference says otherwise; a null
				// PrefManager skips the scan entirely.
				if (PrefManager.instance != null && PrefManager.instance.getInt("remind_install_apk_clean", 1) == 1) {
					InstallApkReminder.clearPending();
					// This is the whole package: data URI, not a bare package name.
					String pkgName = intent.getDataString();
					AppLog.log("Install—pkg: " + pkgName);

					new InstallScanner(context, pkgName, new InstallScanner.InstallListener() {
						@Override
						public void onAppScanned(String appName, String apkPath, long size) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = new InstallInfo(context, appName, apkPath, size);
							handler.sendMessage(msg);
						}
					}).start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
