/*
 * Starts a storage scan on each start command when storage permission is granted, stopping the
 * previous scan first so only the newest one runs. The static sharedState can be reached by other
 * code without a reference to the service.
 */
package clean.antivirus.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import clean.antivirus.data.SharedState;
import clean.antivirus.task2.StorageScanTask;
import clean.antivirus.util.PermissionUtil;
import clean.antivirus.task.ProgressTask;

public class StorageService extends Service {
	private StorageScanTask scanTask;

	public static SharedState sharedState = new SharedState();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (PermissionUtil.hasStoragePermission(this)) {
			// On the first start scanTask is still null; after that, the earlier task is stopped
			// before it is replaced.
			ProgressTask.stopTask(scanTask);
			scanTask = new StorageScanTask(this);
			ProgressTask.executeTask(scanTask, new Object[0]);
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
