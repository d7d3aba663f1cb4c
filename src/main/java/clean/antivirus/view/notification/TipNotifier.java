/*
 * Posts and removes three one-shot reminder notifications: type 1 for CPU cooling, 2 for junk
 * cleaning and 3 for RAM boosting. showTip fills a custom layout with a formatted message and a
 * tap target that opens the matching screen, and posts it under id 789, 788 or 787. cancelTip
 * removes by the same type-to-id mapping, so a type passed to both always refers to the same
 * notification. Any other type posts or cancels nothing. All tips share channel 100, which showTip
 * creates on API 26 and above before posting.
 */
package clean.antivirus.view.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.booster.CpuCoolActivity;
import clean.antivirus.ui.booster.JunkActivity;
import clean.antivirus.ui.booster.RamActivity;
import clean.antivirus.util.AppLog;

public class TipNotifier {
    /**
     * Wall-clock milliseconds of the last junk-tip cancel; 0 until the first one.
     */
    public static long lastCancelTime;
    public static long lastCheckTime;
    public static long lastNotifyTime;

    public static void cancelTip(Context context, int type) {
        int id;
        NotificationManager manager;
        switch (type) {
            case 1:
                id = 789;
                manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(id);
                break;
            case 2:
                // Only the junk tip restarts the junk reminder's interval; the service's routine
                // CPU and RAM cancels must not hold it back.
                lastCancelTime = System.currentTimeMillis();
                id = 788;
                manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(id);
                break;
            case 3:
                id = 787;
                manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(id);
                break;
            default:
                break;
        }
    }

    public static void showTip(Context context, int type, String value) {
        try {
            AppLog.log("JUNK_TIP_NOTIFY");

            // Channels exist only from API 26; below that the builder ignores the channel id.
            if (Build.VERSION.SDK_INT >= 26) {
                createChannel(context, "100", "junk_notification", NotificationManager.IMPORTANCE_HIGH);
            }

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_junk_tip);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "100");
            // Auto-cancel removes the tip once the user taps it.
            builder.setAutoCancel(true);
            builder.setContent(views);
            builder.setSmallIcon(R.mipmap.i_clean);
            // Every type shows the launcher icon in the layout; only the texts and the tap target
            // differ.
            views.setImageViewResource(R.id.iv_type, R.mipmap.i_launcher);

            PendingIntent intent;
            Notification notification;
            int notifyId;

            // An unknown type still creates the channel but reaches no case, so nothing is posted.
            switch (type) {
                case 1:
                    // value fills the format before HTML parsing. The styled text goes to the
                    // custom view, and its plain form goes to the ticker.
                    Spanned htmlText = Html.fromHtml(String.format(context.getString(R.string.cpucooler_tip_format), value));

                    builder.setTicker(htmlText.toString());
                    views.setTextViewText(R.id.tv_tip, htmlText);
                    views.setTextViewText(R.id.tv_title, context.getString(R.string.cpucooler_tip));
                    views.setTextViewText(R.id.tv_todo, context.getString(R.string.cpu).toUpperCase());

                    intent = getActivityIntent(context, CpuCoolActivity.class);
                    builder.setContentIntent(intent);
                    // This id must match case 1 of cancelTip for the CPU tip to be removable.
                    notifyId = 789;
                    notification = builder.build();
                    manager.notify(notifyId, notification);
                    break;
                case 2:
                    htmlText = Html.fromHtml(String.format(context.getString(R.string.junk_tip_format), value));

                    builder.setTicker(htmlText.toString());
                    views.setTextViewText(R.id.tv_tip, htmlText);
                    views.setTextViewText(R.id.tv_title, context.getString(R.string.junk_tip));
                    views.setTextViewText(R.id.tv_todo, context.getString(R.string.clean).toUpperCase());

                    intent = getActivityIntent(context, JunkActivity.class);
                    builder.setContentIntent(intent);
                    notifyId = 788;
                    notification = builder.build();
                    manager.notify(notifyId, notification);
                    break;
                case 3:
                    htmlText = Html.fromHtml(String.format(context.getString(R.string.boost_tip_format), value));

                    builder.setTicker(htmlText.toString());
                    views.setTextViewText(R.id.tv_tip, htmlText);
                    views.setTextViewText(R.id.tv_title, context.getString(R.string.boost_tip));
                    views.setTextViewText(R.id.tv_todo, context.getString(R.string.boost).toUpperCase());

                    intent = getActivityIntent(context, RamActivity.class);
                    builder.setContentIntent(intent);
                    notifyId = 787;
                    notification = builder.build();
                    manager.notify(notifyId, notification);
                    break;
            }
        } catch (Exception e) {
            // Any failure while building or posting is printed and dropped, so the caller never
            // sees it.
            e.printStackTrace();
        }
    }

    @TargetApi(26)
    private static void createChannel(Context context, String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Whatever importance is passed, this leaves the new channel at high importance.
        // Recreating an existing channel id on later calls does not change the importance the
        // channel already has.
        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        manager.createNotificationChannel(channel);
    }

    private static PendingIntent getActivityIntent(Context context, Class cls) {
        Intent intent = new Intent(context, cls);
        // Request code 0 is shared, but intents for different activity classes stay distinct
        // PendingIntents. FLAG_CANCEL_CURRENT replaces only an earlier one for the same activity,
        // which invalidates the one held by the tip it replaces.
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
