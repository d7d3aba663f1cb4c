package clean.antivirus.bg;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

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

    @Override
    public void onReceive(Context context, Intent intent) {
        active = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
    }
}
