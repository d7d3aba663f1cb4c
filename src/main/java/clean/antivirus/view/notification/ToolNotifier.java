/*
 * Maintains a persistent status notification with RAM use, a CPU or battery temperature, battery
 * level and network traffic, plus shortcuts to the cleaning, boost, cooling, flashlight and home
 * screens. updateReadings samples values into the static fields. showToolNotification optionally
 * calls it, then renders whatever those fields hold into a custom layout posted under id 999 on a
 * silent channel. cancelToolNotification removes that same id. The fields are public and static
 * and keep their last values between calls.
 */
package clean.antivirus.view.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import clean.antivirus.data.MemoryInfo;
import clean.antivirus.data.SizeTotals;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.BatteryReceiver;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.booster.CpuCoolActivity;
import clean.antivirus.ui.booster.JunkActivity;
import clean.antivirus.ui.booster.RamActivity;
import clean.antivirus.ui.other.FlashActivity;
import clean.antivirus.util.AppLog;
import clean.antivirus.util.MemoryUtil;
import clean.antivirus.util.NetworkUtil;
import clean.antivirus.util.StorageVolumes;
import clean.antivirus.util.TempConverter;
import clean.antivirus.util.TemperatureReader;
import clean.antivirus.view.dialog.LanguageDialog;

public class ToolNotifier {
    /**
     * The four temperature fields start at -1 as "no reading". The notification falls back from
     * the CPU to the battery value when cpuTemp is not positive, and prints N/A when the chosen
     * value is not positive either.
     */
    public static int displayBatteryTemp = -1;
    public static int batteryTemp = -1;
    public static int cpuTemp = -1;
    public static int displayCpuTemp = -1;
    public static float storageUsagePercent = 0.0F;
    public static MemoryInfo storageInfo = new MemoryInfo();
    /**
     * Whole percent, truncated; 0 until the first updateReadings.
     */
    public static int ramUsagePercent;
    public static MemoryInfo ramInfo = new MemoryInfo();
    /**
     * Degree Celsius sign by default; updateReadings switches it to the Fahrenheit sign when the
     * preference asks.
     */
    public static String temperatureUnit = "\u2103";

    private static PendingIntent getActivityIntent(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        // NEW_TASK is needed when an activity is started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and UPDATE_CURRENT, the battery and network shortcuts, which both
        // target HomeActivity, share one PendingIntent.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 取消通知
     */
    public static void cancelToolNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(999);
    }

    @TargetApi(26)
    private static void createChannel(Context context, String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Vibration and sound are switched off so that reposting the ongoing notification stays
        // silent.
        channel.enableVibration(false);
        channel.setVibrationPattern(new long[]{0});
        channel.setSound(null, null);

        channel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        manager.createNotificationChannel(channel);
    }

    /**
     * 显示通知
     */
    public static void showToolNotification(Context context, boolean refresh, boolean _unused) {
        // Readings are refreshed first only when refresh is true; otherwise the last cached values
        // are drawn. The third parameter is ignored.
        if (refresh) {
            updateReadings(context);
        }

        // The preference defaults to 1, and only an explicit 0 hides the bar; in that case a bar
        // that is already posted stays in place.
        if (PrefManager.instance == null || PrefManager.instance.getInt("show_notify_toolbar", 1) == 0) {
            return;
        } else {
            AppLog.log("Phone_Tool_Notify");

            if (Build.VERSION.SDK_INT >= 26) {
                createChannel(context, "1000", "default_notification", NotificationManager.IMPORTANCE_DEFAULT);
            }

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_phone_tool);
            Resources resources = context.getResources();

            views.setTextViewText(R.id.tv_boost_rate, ramUsagePercent + "%");
            // 90 or more uses the danger color, 75 to 89 uses warn, and anything below uses safe;
            // for example, 80 gives warn.
            views.setTextColor(R.id.tv_boost_rate, ramUsagePercent >= 90 ? resources.getColor(R.color.danger) : ramUsagePercent >= 75 ? resources.getColor(R.color.warn) : resources.getColor(R.color.safe));

            int temp;

            if (cpuTemp > 0) {
                temp = cpuTemp;
                setLabels(views, context, R.string.cpu);
            } else {
                temp = batteryTemp;
                setLabels(views, context, R.string.battery);
            }

            if (temp <= 0) {
                views.setTextViewText(R.id.tv_cpu_battery, "N/A");
            } else {
                views.setTextViewText(R.id.tv_cpu_battery, (cpuTemp > 0 ? displayCpuTemp : displayBatteryTemp) + temperatureUnit);
                // The text shows the converted value with the current unit, but the color tests
                // the unconverted temp, so the 45 and 54 thresholds do not move when the unit
                // changes.
                views.setTextColor(R.id.tv_cpu_battery, temp >= 54 ? resources.getColor(R.color.danger) : temp >= 45 ? resources.getColor(R.color.warn) : resources.getColor(R.color.safe));
            }

            views.setTextViewText(R.id.tv_battery_rate, BatteryReceiver.level + " %");
            // A level of 15 or above uses hui, 5 to 14 uses warn, and below 5 uses danger; for
            // example, 10 gives warn.
            views.setTextColor(R.id.tv_battery_rate, BatteryReceiver.level >= 15 ? resources.getColor(R.color.hui) : BatteryReceiver.level >= 5 ? resources.getColor(R.color.warn) : resources.getColor(R.color.danger));
            // Index 0 fills the transmit field and index 1 the receive field.
            String[] info = NetworkUtil.getTrafficRates();

            views.setTextViewText(R.id.tv_net_tx, info[0]);
            views.setTextViewText(R.id.tv_net_rx, info[1]);
            views.setTextViewText(R.id.tv_net_status, NetworkUtil.getNetworkStatus(context));
            views.setOnClickPendingIntent(R.id.lay_clean, getActivityIntent(context, JunkActivity.class));
            views.setOnClickPendingIntent(R.id.lay_boost, getActivityIntent(context, RamActivity.class));
            views.setOnClickPendingIntent(R.id.lay_cpucooler, getActivityIntent(context, CpuCoolActivity.class));
            views.setOnClickPendingIntent(R.id.lay_battery, getActivityIntent(context, HomeActivity.class));
            views.setOnClickPendingIntent(R.id.lay_net, getActivityIntent(context, HomeActivity.class));
            views.setOnClickPendingIntent(R.id.lay_flashlight, getActivityIntent(context, FlashActivity.class));

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1000").setSmallIcon(R.mipmap.i_clean);

            // Ongoing keeps the bar from being swiped away.
            builder.setOngoing(true);
            try {
                builder.setContent(views);
                // Posting again under id 999 replaces the previous bar instead of adding a second
                // one.
                manager.notify(999, builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no stored language, only the CPU or battery caption is set, from the current resources.
     * With a stored language, its locale is applied to the context first and all four captions are
     * rewritten in it. Any exception, including a null PrefManager, leaves the layout's own
     * captions.
     */
    private static void setLabels(RemoteViews views, Context context, int id) {
        try {
            String lang = PrefManager.instance.getString("lang");
            if (lang == null) {
                views.setTextViewText(R.id.tv_cpu_battery_tip, context.getResources().getString(id));
            } else {
                LanguageDialog.applyLocale(context, LanguageDialog.LOCALES.get(lang));
                views.setTextViewText(R.id.tv_clean, context.getResources().getString(R.string.clean));
                views.setTextViewText(R.id.tv_boost, context.getResources().getString(R.string.boost));
                views.setTextViewText(R.id.tv_cpu_battery_tip, context.getResources().getString(id));
                views.setTextViewText(R.id.tv_flashlight, context.getResources().getString(R.string.flashlight));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateReadings(Context context) {
        // Only the CPU temperature is read here; batteryTemp keeps whatever value was last stored
        // in it and is only converted.
        ToolNotifier.cpuTemp = TemperatureReader.readTemperature();
        // PrefManager.instance must be set before this runs. A value of 1 selects Fahrenheit, and
        // any other value selects Celsius.
        if (PrefManager.instance.getIntValue("temp_show_format") == 1) {
            ToolNotifier.displayCpuTemp = TempConverter.toFahrenheit(ToolNotifier.cpuTemp);
            ToolNotifier.displayBatteryTemp = TempConverter.toFahrenheit(ToolNotifier.batteryTemp);
            ToolNotifier.temperatureUnit = "\u2109";
        } else {
            ToolNotifier.displayCpuTemp = ToolNotifier.cpuTemp;
            ToolNotifier.displayBatteryTemp = ToolNotifier.batteryTemp;
            ToolNotifier.temperatureUnit = "\u2103";
        }

        SizeTotals s = MemoryUtil.getMemInfo(context);
        ToolNotifier.ramInfo = s.format(1);
        // For example, 3 allocated of 4 gives 75. A size of 0 makes the division infinite or NaN,
        // which the int cast turns into Integer.MAX_VALUE or 0.
        ToolNotifier.ramUsagePercent = (int) ((double) s.allocated * 100.0D / (double) s.size);

        s = StorageVolumes.getTotalStorage();
        ToolNotifier.storageInfo = s.format(1);
        // Both storage fields take the total storage figures; for example, 16 of 64 gives 25.0.
        ToolNotifier.storageUsagePercent = (float) s.allocated * 100.0F / (float) s.size;
    }
}
