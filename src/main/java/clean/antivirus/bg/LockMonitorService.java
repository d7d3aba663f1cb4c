/*
 * Keeps a sticky background service that polls a LockChecker on the main thread. While the checker
 * reports active, each poll starts NotificationService and also starts AppLockService with the
 * "act.lock" action. onCreate builds the checker, hands it this service and schedules the first
 * poll after one second. Each handled message schedules the next one, so a single message
 * circulates until onDestroy clears running and empties the queue.
 */
package clean.antivirus.bg;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import clean.antivirus.service.AppLockService;
import clean.antivirus.service.NotificationService;

public class LockMonitorService extends Service {

    /**
     * Read by the handler before every poll; once it is false, no further message is scheduled.
     */
    protected boolean running = true;
    private LockChecker checker;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (running) {
                // Drops any other pending poll, so only one message stays queued even if a second
                // one was sent.
                handler.removeMessages(0);
                if (checker.active) {
                    startService(new Intent(LockMonitorService.this, NotificationService.class));
                    Intent i = new Intent(LockMonitorService.this, AppLockService.class);
                    i.setAction("act.lock");
                    startService(i);

                    // Active: polls again after 1.5 seconds, starting both services again on each
                    // pass.
                    handler.sendEmptyMessageDelayed(0, 1500);
                } else {
                    // Inactive: waits 3 seconds between checks.
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            }
        }
    };

    public LockMonitorService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        checker = new LockChecker();
        checker.attach(this);

        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and restarts polling.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Polling and the screen receiver end with the service; onCreate starts both again.
        running = false;
        handler.removeMessages(0);
        unregisterReceiver(checker);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
