package clean.antivirus.bg;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import clean.antivirus.task.ProgressTask;
import clean.antivirus.task2.ProcessScanTask;
import clean.antivirus.ui.base.AppInitializer;
import clean.antivirus.ui.base.PrefManager;

/**
 * Tracks the screen state for LockMonitorService: active while the screen is on.
 */
public class LockChecker extends BroadcastReceiver {

    public boolean active;

    public void attach(Service service) {
        PowerManager powerManager = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
        active = powerManager.isInteractive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        service.registerReceiver(this, filter);
    }

    /**
     * With "Kill apps when screen off" on (the default), the screen going off runs the CPU
     * cooler's kill pass over the running apps.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        active = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        if (PrefManager.instance == null) {
            AppInitializer.initPrefs(context.getApplicationContext());
        }
        if (!active && PrefManager.instance.getInt("clean_when_screen_off", 1) == 1) {
            ProgressTask.executeTask(new ProcessScanTask(context));
        }
    }
}
