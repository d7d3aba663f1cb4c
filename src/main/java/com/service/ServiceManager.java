/*
 * Runs a sticky foreground service that shows a persistent custom notification with buttons and
 * turns their click broadcasts into screen launches. onStartCommand, on first start or when the
 * intent asks for an update, records the instance, creates channel "2000", posts the foreground
 * notification and schedules alarms once; it also registers an AlarmReceiver and starts the
 * ServiceWatcher if onCreate made one. onDestroy undoes these registrations and schedules a
 * restart action one second later when shouldRestart is set, and onTaskRemoved always schedules
 * it. Static helpers post prompts to the main looper after two seconds that show a notification
 * when NotificationHelper.isApi28OrAbove is true and start an activity when isLegacyLayout is
 * true, so both, one or neither may happen.
 */
package com.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import clean.antivirus.security.viruscleaner.R;

import com.melvolor.BBActivity;
import com.melvolor.CleanActivity;
import com.melvolor.PowerSaverActivity;
import com.melvolor.ScanAppInstallActivity;
import com.melvolor.SettingsActivity;
import com.receiver.AlarmReceiver;
import com.safedk.android.utils.Logger;

import java.util.Random;

import unnamed.AlarmHelper;
import unnamed.AlarmScheduler;
import unnamed.AppComponent;
import unnamed.AppConfig;
import unnamed.BitmapHelper;
import unnamed.CleanEntryLauncher;
import unnamed.ContextExecutor;
import unnamed.DeviceChecker;
import unnamed.DeviceVersionChecker;
import unnamed.EventRecorder;
import unnamed.EventReporter;
import unnamed.NotificationHelper;
import unnamed.RomTypeStore;
import unnamed.ServiceWatcher;
import unnamed.Analytics2;
import unnamed.eq0;
import unnamed.is0;

public class ServiceManager extends Service {
    /**
     * Read directly by stopForegroundService, so it has to be set before the foreground
     * notification is stopped and cleared only afterwards, as onStartCommand and onDestroy do.
     */
    public static ServiceManager instance;

    public ServiceWatcher helper;
    public AlarmReceiver alarmReceiver;
    /**
     * Makes scheduleAlarms run at most once per service object.
     */
    public boolean alarmsScheduled = false;

    public static synchronized ServiceManager getInstance() {
        return instance;
    }

    public static synchronized void setInstance(ServiceManager service) {
        instance = service;
    }

    public static void launchActivity(Intent intent) {
        // The intent gets FLAG_ACTIVITY_NEW_TASK so startActivity works when the executor's
        // context is not an Activity; invoke returns null because it has no result.
        ContextExecutor.INSTANCE.execute(new is0<Context, eq0>() {
            @Override
            public eq0 invoke(Context context) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityLogged(context, intent);
                return null;
            }

            // Logs the call and skips a null intent before starting the activity
            public void startActivityLogged(Context context, Intent activityIntent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                if (activityIntent == null) {
                    return;
                }
                context.startActivity(activityIntent);
            }
        });
    }

    /**
     * The 2000 ms delay runs on the main looper with the captured context; this variant builds its
     * intent with createScanIntent and passes 3005, while scheduleAppInstallPrompt uses
     * createIntent and 3006.
     */
    public static void scheduleAppInstallScanPrompt(final Context context, final String packageData) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NotificationHelper.isApi28OrAbove()) {
                    NotificationHelper.getInstance().showAppInstallNotification(
                            context, packageData, 3005);
                }
                if (NotificationHelper.isLegacyLayout()) {
                    Intent intent = ScanAppInstallActivity.createScanIntent(context, packageData);
                    if (intent != null) {
                        launchActivity(intent);
                    }
                }
            }
        }, 2000);
    }

    /**
     * Same delayed pattern as scheduleCoolerPrompt, but passes 3009 both to the charging
     * notification and to BBActivity.
     */
    public static void scheduleBoostPrompt(final Context context) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NotificationHelper.isApi28OrAbove()) {
                    NotificationHelper.getInstance().showChargingNotification(context, 3009);
                }
                if (NotificationHelper.isLegacyLayout()) {
                    BBActivity.start(context, 3009);
                }
            }
        }, 2000);
    }

    public static void scheduleCoolerPrompt(final Context context) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NotificationHelper.isApi28OrAbove()) {
                    NotificationHelper.getInstance().showChargingNotification(context, 3008);
                }
                if (NotificationHelper.isLegacyLayout()) {
                    BBActivity.start(context, 3008);
                }
            }
        }, 2000);
    }

    public static void scheduleAppInstallPrompt(final Context context, final String packageData) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NotificationHelper.isApi28OrAbove()) {
                    NotificationHelper.getInstance().showAppInstallNotification(
                            context, packageData, 3006);
                }
                if (NotificationHelper.isLegacyLayout()) {
                    Intent intent = ScanAppInstallActivity.createIntent(context, packageData);
                    if (intent != null) {
                        launchActivity(intent);
                    }
                }
            }
        }, 2000);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The watcher is made only on devices that pass both brand and model checks; otherwise
        // helper stays null and start and stop are skipped.
        if (!DeviceChecker.isExcludedBrand() && !DeviceChecker.isExcludedModel() && helper == null) {
            helper = new ServiceWatcher(AppComponent.appContext);
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clickReceiver is registered only by buildNotification, and unregisterReceiver throws for
        // a receiver that is not registered, so the failure is ignored.
        try {
            unregisterReceiver(clickReceiver);
        } catch (Exception ignored) {
        }
        if (alarmReceiver != null) {
            alarmReceiver.unregister(this);
            alarmReceiver = null;
        }
        if (helper != null) {
            helper.stop();
        }
        // Runs before setInstance(null) because stopForegroundService reads instance.
        stopForegroundService();
        setInstance(null);
        // onStartCommand clears this flag on first start, so a restart from here happens only if
        // that branch never ran or setShouldRestart(true) was called later.
        if (shouldRestart) {
            AlarmScheduler.schedule(ServiceManager.this, "action_repeat_service", 1000L);
        }
    }

    public boolean shouldRestart = true;

    public void setShouldRestart(boolean shouldRestart) {
        this.shouldRestart = shouldRestart;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        boolean isUpdate = false;
        // A system restart of a sticky service can deliver a null intent; then isUpdate stays
        // false and no ROM type is saved.
        if (intent != null) {
            isUpdate = intent.getBooleanExtra("f_u_n", false);
            int romType = intent.getIntExtra("f_R_O_M", RomTypeStore.defaultType);
            RomTypeStore.save(getApplicationContext(), romType);
        }
        // The extra "f_u_n" forces this setup again on a running service, though scheduleAlarms
        // still runs only once per object.
        if (getInstance() == null || isUpdate) {
            shouldRestart = false;
            setInstance(ServiceManager.this);
            ensureNotificationChannel(ServiceManager.this);
            startForegroundNotification();
            scheduleAlarms();
        }
        if (alarmReceiver == null) {
            // Registered once per service object; onDestroy unregisters it and sets it back to
            // null.
            alarmReceiver = new AlarmReceiver();
            alarmReceiver.register(ServiceManager.this);
        }
        if (helper != null) {
            helper.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    public final void ensureNotificationChannel(Context context) {
        // Channels exist only from API 26 on; the id "2000" must match the channel used in
        // buildNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(NOTIFICATION_SERVICE);
            String chName = context.getString(com.bytedance.R.string.app_name);
            notificationManager.createNotificationChannel(new NotificationChannel(
                    "2000", chName, NotificationManager.IMPORTANCE_HIGH));
        }
    }

    /**
     * Returns false only when stopForeground throws on API 26 and up; any other failure, such as a
     * null instance, is swallowed and the result stays true. It cancels id 2000, the id passed to
     * startForeground.
     */
    public boolean stopForegroundService() {
        boolean result = true;
        try {
            NotificationManager notificationManager = (NotificationManager) instance.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    stopForeground(true);
                } catch (Exception ex) {
                    result = false;
                }
            }
            notificationManager.cancel(2000);
        } catch (Exception ignored) {
        }
        return result;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Scheduled before super.onTaskRemoved, whatever shouldRestart holds.
        AlarmScheduler.schedule(ServiceManager.this, "action_repeat_service", 1000L);

        super.onTaskRemoved(rootIntent);
    }
    public final void scheduleAlarms() {
        if (alarmsScheduled) {
            return;
        }
        alarmsScheduled = true;
        if (AlarmHelper.getBoostAlarmTime() != 0) {
            // The boost delay is 60000 ms plus 0, 1 or 2 times 30000, giving 60000, 90000 or
            // 120000 ms.
            long time = 60000 + (new Random().nextInt(3) * 30 * 1000);
            AlarmHelper.setBoostAlarmTime(time);
            AlarmScheduler.schedule(this,
                    "alarm phone boost", time);
        }
        if (AlarmHelper.getCoolerAlarmTime() != 0) {
            // nextInt(30) gives 0 to 29 minutes in ms, e.g. 5 gives 300000; at most 1740000, which
            // fits in an int, and 0 means no delay.
            long time = new Random().nextInt(30) * 60 * 1000;
            AlarmHelper.setCoolerAlarmTime(time);
            AlarmScheduler.schedule(this,
                    "alarm cpu cooler", time);
        }
        if (AlarmHelper.getBatteryAlarmTime() != 0) {
            long time = new Random().nextInt(30) * 60 * 1000;
            AlarmHelper.setBatteryAlarmTime(time);
            AlarmScheduler.schedule(this,
                    "alarm battery save", time);
        }
        if (AlarmHelper.getJunkAlarmTime() != 0) {
            AlarmScheduler.schedule(ServiceManager.this,
                    "alarm junk file", BitmapHelper.getJunkAlarmDelay(true));
        }
        EventReporter.INSTANCE.report();
    }

    public BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each case records an event code, logs a click label and opens a screen; an id that
            // matches no case only reaches the closing step below.
            switch (intent.getIntExtra("e_click_button", -1)) {
                case R.id.ll_settings:
                    EventRecorder.record(997);
                    Analytics2.logClick(context, "settings");
                    SettingsActivity.Companion.start(context);
                    break;
                case R.id.ll_cleanup:
                    EventRecorder.record(1);
                    Analytics2.logClick(context, "booster");
                    CleanActivity.Companion.start(context);
                    break;
                case R.id.ll_cooldown:
                    EventRecorder.record(17);
                    Analytics2.logClick(context, "cpu");
                    PowerSaverActivity.Companion.startCpuCooler(context);
                    break;
                case R.id.ll_battery:
                    EventRecorder.record(16);
                    Analytics2.logClick(context, "battery");
                    PowerSaverActivity.Companion.startBatterySaver(context);
                    break;
                case R.id.tv_clean_spam:
                    Analytics2.logClick(context, "spamClean");
                    CleanEntryLauncher.launchCleanPage(context);
                    break;
            }
            if (!DeviceVersionChecker.isNewVersion()) {
                // On older versions this broadcast closes the notification shade after a button is
                // used.
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            }
        }
    };

    public Notification buildNotification(final Context context) {
        RemoteViews rv;
        if (DeviceVersionChecker.isNewVersion()) {
            rv = new RemoteViews(context.getPackageName(), R.layout.layout_notification_manager2);
        } else {
            rv = new RemoteViews(context.getPackageName(), R.layout.layout_notification_manager);
        }
        // The event codes passed here (1, 17, 16, 997) are the same ones clickReceiver records for
        // these buttons.
        rv.setOnClickPendingIntent(R.id.ll_cleanup, NotificationHelper.getInstance().createClickPendingIntent(context, R.id.ll_cleanup, CleanActivity.class, 1));
        rv.setOnClickPendingIntent(R.id.ll_cooldown, NotificationHelper.getInstance().createClickPendingIntent(context, R.id.ll_cooldown, PowerSaverActivity.class, 17));
        rv.setOnClickPendingIntent(R.id.ll_battery, NotificationHelper.getInstance().createClickPendingIntent(context, R.id.ll_battery, PowerSaverActivity.class, 16));
        rv.setOnClickPendingIntent(R.id.ll_settings, NotificationHelper.getInstance().createClickPendingIntent(context, R.id.ll_settings, SettingsActivity.class, 997));
        IntentFilter filter = new IntentFilter();
        filter.addAction("a_click_notification");
        try {
            // Unregistering first keeps a repeated call from registering the receiver twice; the
            // error when it is not registered yet is ignored.
            context.unregisterReceiver(clickReceiver);
        } catch (Exception ignored) {
        }
        ContextCompat.registerReceiver(context, clickReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // The small icon and the big content view both depend on isNewVersion and
        // AppConfig.expandedNotification.
        int notificationIcon = DeviceVersionChecker.isNewVersion() && AppConfig.expandedNotification ?
                R.drawable.ic_notifi_small_junk_file : R.mipmap.ic_launcher;
        // Uses the channel that ensureNotificationChannel must create first on API 26 and up;
        // silent and ongoing, so it makes no sound and cannot be swiped away.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, "2000")
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setSmallIcon(notificationIcon)
                        .setCustomContentView(rv)
                        .setSilent(true)
                        .setOngoing(true);
        if (DeviceVersionChecker.isNewVersion() && AppConfig.expandedNotification) {
            builder.setCustomBigContentView(rv);
        }
        return builder.build();
    }

    public final void startForegroundNotification() {
        // Runs right after setInstance, which stopForegroundService needs on the next line.
        startForeground(2000, buildNotification(ServiceManager.this));

        // isStopForegroundFailed is checked first, so once a failure is recorded the stop is not
        // tried again and the notification stays in the foreground.
        if (!AlarmHelper.isStopForegroundFailed() && !stopForegroundService()) {
            AlarmHelper.setStopForegroundFailed(true);
        }
    }
}
