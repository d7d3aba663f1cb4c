/*
 * Runs as a notification listener that cancels clearable notifications posted by allowed apps and
 * keeps them as NotifiModel entries, with app label and icon, in the notifications list, newest
 * first. onListenerConnected stores the instance and the PackageManager and reloads all active
 * notifications through ActiveNotificationsTask; later, onNotificationPosted sends single
 * notifications into processNotifications, which dismisses, records and merges them and refreshes
 * a summary notification through NotificationHelper. A timer started in onCreate polls the top
 * package every two seconds into foregroundPackage, and onCreate may also scan running tasks once
 * to store non-whitelisted package names with AlarmHelper. processNotifications reads
 * packageManager, which only onListenerConnected sets, so it needs the listener to have connected
 * first.
 */
package com.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.model.NotifiModel;
import com.model.TaskInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActiveTaskLoader;
import unnamed.AlarmHelper;
import unnamed.BuiltInWhitelist;
import unnamed.CleanGuidePrefs;
import unnamed.NotificationHelper;

public class NotificationListener extends NotificationListenerService {

    /**
     * Set in onListenerConnected and not cleared here, so it keeps pointing at this listener after
     * a disconnect or destroy.
     */
    public static NotificationListener instance;
    public PackageManager packageManager;
    public ActivityManager activityManager;
    /**
     * Stays empty until the timer first reads a non-empty top package.
     */
    public String foregroundPackage = "";
    /**
     * Index 0 is the entry shown in the summary notification; read and changed on the main thread
     * by ActiveNotificationsTask callbacks and the public methods below.
     */
    public List<NotifiModel> notifications = new ArrayList<>();
    /**
     * True between onListenerConnected and onListenerDisconnected; dismissNotification does
     * nothing while it is false.
     */
    public boolean connected = false;

    public Timer timer;

    public static ActivityManager getActivityManager(NotificationListener notificationListener) {
        return notificationListener.activityManager;
    }

    public static String getForegroundPackage(NotificationListener notificationListener) {
        return notificationListener.foregroundPackage;
    }

    /**
     * Returns the value it just stored, so a caller can chain on it.
     */
    public static String setForegroundPackage(NotificationListener notificationListener, final String pkg) {
        notificationListener.foregroundPackage = pkg;
        return pkg;
    }

    public static List getNotificationList(NotificationListener notificationListener) {
        return notificationListener.notifications;
    }

    public static NotificationListener getInstance() {
        return instance;
    }

    public static void setInstance(NotificationListener instance) {
        NotificationListener.instance = instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

        timer = new Timer();
        // Runs on the Timer's own thread, first at once and then every 2000 ms; a null or empty
        // result from getTopPackage keeps the previous value.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String currentPkg = CleanGuidePrefs.getTopPackage(NotificationListener.this,
                        getActivityManager(NotificationListener.this));

                if ((currentPkg != null) && (!currentPkg.equals(""))) {
                    if (!getForegroundPackage(NotificationListener.this).equals(currentPkg)) {
                        setForegroundPackage(NotificationListener.this, currentPkg);
                    }
                }
            }
        }, 0, 2000);
        // The loader callback drops packages in BuiltInWhitelist and stores the rest, then marks
        // the scan done; an empty task list still stores an empty list and marks it done.
        if (AlarmHelper.shouldScanTasks()) {
            new ActiveTaskLoader(this, activeTasks -> {
                final List<String> pkgs = new ArrayList<>();
                if (!activeTasks.isEmpty()) {
                    for (TaskInfo task : activeTasks) {
                        if (isBuiltInWhitelisted(task.getPackageName())) {
                            continue;
                        }
                        pkgs.add(task.getPackageName());
                    }
                }
                AlarmHelper.setTaskPackages(pkgs);
                AlarmHelper.markTasksScanned();
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer is set in onCreate, so the check covers a destroy that comes before onCreate
        // finished.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        connected = true;
        packageManager = getPackageManager();
        setInstance(this);
        loadActiveNotifications();
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        connected = false;
    }

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        // Non-clearable notifications are never cleaned.
        if (!notification.isClearable()) {
            return;
        }
        if ("com.clean.booster.junk.cleaner".equals(notification.getPackageName())) {
            return;
        }
        // This app's own notifications are skipped so the summary it posts is not cleaned.
        if (!getPackageName().equalsIgnoreCase(notification.getPackageName())) {
            if (AlarmHelper.isNotificationCleanEnabled()) {
                // With an empty list the new notification is not handled alone; the full reload
                // picks it up together with every other active one.
                if (notifications.isEmpty()) {
                    loadActiveNotifications();
                } else {
                    List<StatusBarNotification> list = new ArrayList<>();
                    list.add(notification);
                    // Only this single-item path reaches processNotifications, so the merge for
                    // one item applies here.
                    if (isAllowedPackage(notification.getPackageName())) {
                        processNotifications(list);
                    }
                }
            } else if (AlarmHelper.isNotificationTrackingEnabled()) {
                notification.getPackageName();
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
    }


    /**
     * Cancels by package, tag and id below API 21 and by key from 21 on, where the key-based
     * cancel exists.
     */
    public final void dismissNotification(StatusBarNotification statusBarNotification) {
        if (!connected) {
            return;
        }
        String pkg = statusBarNotification.getPackageName();
        String tag = statusBarNotification.getTag();
        int id = statusBarNotification.getId();
        if (Build.VERSION.SDK_INT < 21) {
            cancelNotification(pkg, tag, id);
        } else {
            cancelNotification(statusBarNotification.getKey());
        }
    }

    public List<NotifiModel> getNotifications() {
        return notifications;
    }

    /**
     * Case-insensitive, so "Com.Foo" matches a whitelist entry "com.foo".
     */
    public final boolean isBuiltInWhitelisted(String pkg) {
        for (String s : BuiltInWhitelist.packages) {
            if (s.equalsIgnoreCase(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty name, or an empty allowed list, gives false, so nothing is cleaned until
     * AlarmHelper returns at least one allowed package.
     */
    public boolean isAllowedPackage(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        List<String> pkgs = AlarmHelper.getAllowedPackages();
        if (pkgs.isEmpty()) {
            return false;
        }
        for (String s : pkgs) {
            if (s.equalsIgnoreCase(pkg)) {
                return true;
            }
        }
        return false;
    }

    public void loadActiveNotifications() {
        new ActiveNotificationsTask().execute();
    }

    /**
     * onPreExecute clears the list on the main thread before the background fetch, so a failed or
     * empty fetch leaves it empty.
     */
    public class ActiveNotificationsTask extends AsyncTask<Void, Void, StatusBarNotification[]> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getNotificationList(NotificationListener.this).clear();
        }

        @Override
        public StatusBarNotification[] doInBackground(Void... voids) {
            try {
                // Any exception here becomes null, which onPostExecute treats like no
                // notifications.
                return getActiveNotifications();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(StatusBarNotification[] activeNotifications) {
            super.onPostExecute(activeNotifications);
            if (activeNotifications == null || activeNotifications.length == 0) {
                return;
            }
            List<StatusBarNotification> result = new ArrayList<>();
            // With cleaning off the result is never processed, though the list was still cleared
            // in onPreExecute.
            if (AlarmHelper.isNotificationCleanEnabled()) {
                for (StatusBarNotification statusBarNotification : activeNotifications) {
                    if (isAllowedPackage(statusBarNotification.getPackageName())) {
                        if (!getPackageName().equalsIgnoreCase(statusBarNotification.getPackageName())) {
                            result.add(statusBarNotification);
                        }
                    }
                }
                // An empty filtered list does nothing in processNotifications; two or more replace
                // the stored list entirely.
                processNotifications(result);
            }
        }
    }

    public void clearNotifications() {
        notifications.clear();
        // Cancels the summary with the same id that removeNotification cancels.
        NotificationHelper.getInstance().cancelNotification(20002);
    }

    /**
     * An index beyond the list removes nothing but still refreshes the summary; for example with 3
     * entries, removeNotification(1) leaves 2 and reposts the summary for entry 0 with count 2.
     */
    public void removeNotification(int index) {
        if (notifications.size() > index) {
            notifications.remove(index);
        }
        if (notifications.size() == 0 || !CleanGuidePrefs.shouldShowCleanNotification()) {
            NotificationHelper.getInstance().cancelNotification(20002);
        } else {
            NotificationHelper.getInstance().showCleanNotificationSafely(notifications.get(0).statusBarNotification, notifications.size());
        }
    }

    /**
     * Each notification is cancelled before its app is looked up, so one whose package is not
     * found is removed from the status bar but not stored.
     */
    public void processNotifications(List<StatusBarNotification> list) {
        if (list != null && list.size() > 0) {
            List<NotifiModel> models = new ArrayList<>();
            for (StatusBarNotification statusBarNotification : list) {
                dismissNotification(statusBarNotification);
                try {
                    String appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(statusBarNotification.getPackageName(), PackageManager.GET_META_DATA)).toString();
                    Drawable appIcon = packageManager.getApplicationIcon(packageManager.getApplicationInfo(statusBarNotification.getPackageName(), PackageManager.GET_META_DATA));
                    models.add(new NotifiModel(appName, appIcon, statusBarNotification));
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            // A single new item replaces stored entries with the same notification id and goes to
            // the front; more than one item replaces the whole list, and none leaves it as it is.
            // Ids are compared without the package, so equal ids from different apps also replace
            // each other.
            if (models.size() == 1) {
                NotifiModel notifiModel = models.get(0);
                // Looping from the end keeps removals from shifting unchecked indexes; stored ids
                // [5, 7, 5] with a new id 5 become [7], then [5, 7] after the insert.
                for (int i = notifications.size() - 1; i >= 0; i--) {
                    if (notifications.get(i).statusBarNotification.getId() == notifiModel.statusBarNotification.getId()) {
                        notifications.remove(i);
                    }
                }
                notifications.add(0, notifiModel);
            } else if (models.size() > 1) {
                notifications.clear();
                notifications.addAll(models);
            }
            if (CleanGuidePrefs.shouldShowCleanNotification()) {
                // The summary uses the first input notification, even if its app lookup failed and
                // it was not stored, together with the size of the stored list.
                NotificationHelper.getInstance().showCleanNotificationSafely(list.get(0), notifications.size());
            }
        }
    }
}
