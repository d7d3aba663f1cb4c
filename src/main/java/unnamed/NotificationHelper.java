/*
 * Builds and posts the app's custom RemoteViews notifications: a per-app clean notification with
 * id 20002, smart tips with id 20004, and charging, app-install and random reminder notifications
 * that all use id 20003 and channel "20003", so each of those replaces whichever was showing. The
 * show methods fill layouts chosen by DeviceVersionChecker, and most point taps at AppOpenActivity
 * with the type code under the "alarm open funtion" extra. On API 26 and up each registers its
 * channel before notify. isFullScreenIntentSupported picks, for the 20003 group, between a
 * full-screen heads-up intent and collapsed and expanded views.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import androidx.annotation.IdRes;
import androidx.core.app.NotificationCompat;

import com.appopen.AppOpenActivity;
import com.bytedance.R;
import com.notification.NotificationCleanActivity;

import java.util.Random;

public class NotificationHelper {
   public static NotificationHelper instance;

   /**
    * Returns the stored instance when set, otherwise a new helper without storing it; the class
    * has no instance fields, so any helper behaves the same.
    */
   public static synchronized NotificationHelper getInstance() {
      return instance == null ? new NotificationHelper() : instance;
   }

   /**
    * True below API 28, on API 31 and up, or when any of the five vendor checks matches; e.g. API
    * 30 with no vendor match gives false. It is not the negation of isFullScreenIntentSupported:
    * API 31 with no vendor match makes both true.
    */
   public static boolean isLegacyLayout() {
      int sdkInt = Build.VERSION.SDK_INT;
      return sdkInt >= 31 || sdkInt < 28 || DeviceChecker.isVendorOne() || DeviceChecker.isVendorTwo() || DeviceChecker.isVendorThree() || DeviceChecker.isVendorFour() || DeviceChecker.isVendorFive();
   }

   /**
    * Requires API 28 or higher and no vendor match; the 20003 notifications use it to choose a
    * full-screen heads-up intent over plain content views.
    */
   public static boolean isFullScreenIntentSupported() {
      return Build.VERSION.SDK_INT >= 28 && !DeviceChecker.isVendorOne() && !DeviceChecker.isVendorTwo() && !DeviceChecker.isVendorThree() && !DeviceChecker.isVendorFour() && !DeviceChecker.isVendorFive();
   }

   public static boolean isApi28OrAbove() {
      return Build.VERSION.SDK_INT >= 28;
   }

   /**
    * Reads AppComponent.appContext, which must be set before the call, and dereferences
    * notification for its package name, so a null notification throws; showCleanNotificationSafely
    * swallows such failures.
    */
   public void showCleanNotification(StatusBarNotification notification, int count) {
      Context context = AppComponent.appContext;
      NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      NotificationCompat.Builder builder;
      if (Build.VERSION.SDK_INT >= 26) {
         // The channel id is the app-name string. Creating a channel that already exists only
         // refreshes its name, so the importance set here stays as first registered.
         NotificationChannel channel = new NotificationChannel(context.getString(R.string.app_name), "message", NotificationManager.IMPORTANCE_DEFAULT);
         channel.enableVibration(true);
         manager.createNotificationChannel(channel);
         // The builder uses the channel id just created, so the notification is posted to that
         // channel.
         builder = new NotificationCompat.Builder(context, context.getString(R.string.app_name));
      } else {
         // Below API 26 there are no channels, so the channel-less constructor is used.
         builder = new NotificationCompat.Builder(context);
      }

      // The same legacy check decides, inside createClickPendingIntent, whether the button opens
      // an activity or sends a broadcast, so the layout and the click path switch together.
      boolean legacyDevice = DeviceVersionChecker.isLegacyDevice();
      int layoutId = clean.antivirus.security.viruscleaner.R.layout.layout_notification_clean;
      if (legacyDevice) {
         layoutId = clean.antivirus.security.viruscleaner.R.layout.layout_notification_clean2;
      }

      RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
      // The icon is that of the app that posted the observed notification, not this app's own.
      views.setImageViewBitmap(clean.antivirus.security.viruscleaner.R.id.icon_iv, BitmapHelper.getAppIcon(context, notification.getPackageName()));
      // Appending an empty string turns the number into text, e.g. 7 becomes "7".
      views.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_content, count + "");
      // Request code 22 reaches the target activity as the k1_1 extra on legacy devices; otherwise
      // the broadcast carries the view id instead.
      views.setOnClickPendingIntent(clean.antivirus.security.viruscleaner.R.id.tv_clean_spam, this.createClickPendingIntent(context, clean.antivirus.security.viruscleaner.R.id.tv_clean_spam, NotificationCleanActivity.class, 22));
      builder.setContent(views);
      builder.setSmallIcon(clean.antivirus.security.viruscleaner.R.drawable.ic_notifi_small_hide);
      builder.setAutoCancel(true);
      // Fixed id 20002, so a later call replaces the shown clean notification rather than adding
      // another.
      manager.notify(20002, builder.build());
   }

   /**
    * Exceptions from the service lookup or the cancel call are caught and dropped, so none reaches
    * the caller.
    */
   public void cancelNotification(int notificationId) {
      try {
         ((NotificationManager)AppComponent.appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
      } catch (Exception e) {
      }

   }

   /**
    * Acts only when AlarmHelper reports an alarm set: it cancels the alarm first and then resets
    * CleanGuidePrefs, so nothing is reset when no alarm exists.
    */
   public void resetAlarmState(Context context) {
      if (AlarmHelper.isAlarmSet()) {
         AlarmHelper.cancelAlarm();
         CleanGuidePrefs.reset();
      }

   }

   /**
    * This intent differs from
    * createSecondaryAlarmPendingIntent only in its extra (778 vs 777). The platform does not
    * compare extras when matching PendingIntents, so both share request code 1234's slot.
    */
   public PendingIntent createAlarmPendingIntent(Context context, @IdRes int viewId) {
      Intent intent = new Intent(context, AppOpenActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // Receivers look up this exact key as spelled; the show methods use the same key for their
      // type codes.
      intent.putExtra("alarm open funtion", 778);
      return DeviceVersionChecker.createPendingIntent(context, 1234, intent);
   }

   /**
    * The charging and random reminder notifications use this for their tv_cancel button, while the
    * app-install one uses createAlarmPendingIntent.
    */
   public PendingIntent createSecondaryAlarmPendingIntent(Context context, @IdRes int viewId) {
      Intent intent = new Intent(context, AppOpenActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("alarm open funtion", 777);
      return DeviceVersionChecker.createPendingIntent(context, 1234, intent);
   }

   public PendingIntent createClickPendingIntent(Context context, @IdRes int viewId, Class<?> targetClass, int requestCode) {
      // Either opens the target activity directly or sends a broadcast carrying the clicked view id.
      if (DeviceVersionChecker.isLegacyDevice()) {
         Intent intent = new Intent(context, targetClass);
         intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         // The request code doubles as the k1_1 extra and as the PendingIntent request code, so
         // each distinct code gets its own slot.
         intent.putExtra("k1_1", requestCode);
         // Code 1 also attaches a MemoryInfo marked as coming from a notification and stamped with
         // the current session id.
         if (requestCode == 1) {
            MemoryInfo memoryInfo = new MemoryInfo();
            memoryInfo.fromNotification = true;
            memoryInfo.setSession(SessionHelper.getSessionId());
            IntentExtraHelper.putMemoryInfo(intent, memoryInfo);
         }

         return DeviceVersionChecker.createPendingIntent(context, requestCode, intent);
      } else {
         // The broadcast carries the clicked view id and uses it as the request code, so each
         // button gets its own PendingIntent; with flags 0 an existing matching one is returned
         // unchanged.
         Intent intent = new Intent("a_click_notification");
         intent.putExtra("e_click_button", viewId);
         return PendingIntent.getBroadcast(context, viewId, intent, 0);
      }
   }

   /**
    * Any exception from building or posting is dropped, so a failed clean notification does not
    * reach the caller.
    */
   public void showCleanNotificationSafely(StatusBarNotification notification, int count) {
      try {
         this.showCleanNotification(notification, count);
      } catch (Exception e) {
      }

   }

   /**
    * Posts one of four tip notifications for types 3001 to 3004; any other type posts the small
    * layout with its default texts, the boost small icon, no extra and no analytics report.
    */
   public void showSmartNotification(Context context, int type) {
      NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      Intent intent = new Intent(context, AppOpenActivity.class);
      // CLEAR_TOP finishes activities above an existing AppOpenActivity instead of stacking
      // another one.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      RemoteViews views = new RemoteViews(context.getPackageName(), DeviceVersionChecker.getSmallLayout());
      int smallIcon = clean.antivirus.security.viruscleaner.R.drawable.ic_notifi_small_phone_boost;
      // Each branch sets title, icon, action label and the extra to the type itself; e.g. 3003
      // switches the small icon to cpu_hot, shows the CPU tips with a boost button and reports
      // 3003.
      if (type == 3002) {
         views.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_title, context.getString(clean.antivirus.security.viruscleaner.R.string.boost_notification_tips));
         views.setImageViewResource(clean.antivirus.security.viruscleaner.R.id.im_icon, clean.antivirus.security.viruscleaner.R.drawable.ic_notification);
         views.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_action, context.getString(clean.antivirus.security.viruscleaner.R.string.boost_now));
         intent.putExtra("alarm open funtion", 3002);
         Analytics2.reportNotification(context, 3002);
      } else if (type == 3003) {
         smallIcon = clean.antivirus.security.viruscleaner.R.drawable.ic_notifi_small_cpu_hot;
         views.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_title, context.getString(clean.antivirus.security.viruscleaner.R.string.cpu_notification_tips));
         views.setImageViewResource(clean.antivirus.security.viruscleaner.R.id.im_icon, clean.antivirus.security.viruscleaner.R.drawable.ic_cpu_cooler);
         views.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_action, context.getString(clean.antivirus.security.viruscleaner.R.string.boost_now));
         intent.putExtra("alarm open funtion", 3003);
         Analytics2.reportNotification(context, 3003);
      } else if (type == 3001) {
         smallIcon = clean.antivirus.security.viruscleaner.R.drawable.ic_notifi_small_battery_low;
         views.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_title, context.getString(clean.antivirus.security.viruscleaner.R.string.power_notification_tips));
         views.setImageViewResource(clean.antivirus.security.viruscleaner.R.id.im_icon, clean.antivirus.security.viruscleaner.R.drawable.ic_notification);
         views.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_action, context.getString(clean.antivirus.security.viruscleaner.R.string.save));
         intent.putExtra("alarm open funtion", 3001);
         Analytics2.reportNotification(context, 3001);
      } else if (type == 3004) {
         smallIcon = clean.antivirus.security.viruscleaner.R.drawable.ic_notifi_small_junk_file;
         views.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_title, context.getString(clean.antivirus.security.viruscleaner.R.string.go_clean_image));
         views.setImageViewResource(clean.antivirus.security.viruscleaner.R.id.im_icon, clean.antivirus.security.viruscleaner.R.drawable.ic_notification);
         views.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_action, context.getString(clean.antivirus.security.viruscleaner.R.string.clean_now));
         intent.putExtra("alarm open funtion", 3004);
         Analytics2.reportNotification(context, 3004);
      }

      // Request code 20004 matches the notification id and stays apart from the 20003 group's
      // intents.
      PendingIntent contentIntent = DeviceVersionChecker.createPendingIntent(context, 20004, intent);
      if (Build.VERSION.SDK_INT >= 26) {
         String appName = context.getString(R.string.app_name);
         // The channel id "20004" matches the notification id. The importance cannot be raised
         // later for an existing channel.
         NotificationChannel channel = new NotificationChannel(20004 + "", appName, NotificationManager.IMPORTANCE_HIGH);
         manager.createNotificationChannel(channel);
      }

      // Public visibility also shows the content on the lock screen. A fixed
      // id 20004 replaces the previous smart notification.
      manager.notify(20004, (new NotificationCompat.Builder(context, 20004 + ""))
         .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
         .setCustomContentView(views)
         .setContentIntent(contentIntent)
         .setSmallIcon(smallIcon)
         .build());
   }

   public void showChargingNotification(Context context, int type) {
      NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      // The big layout serves as the expanded or heads-up view and the small one as the collapsed
      // view; which are attached depends on isFullScreenIntentSupported below.
      RemoteViews bigViews = new RemoteViews(context.getPackageName(), DeviceVersionChecker.getLayout());
      bigViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_content, context.getString(clean.antivirus.security.viruscleaner.R.string.power_notification_tips));
      bigViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_action, context.getString(clean.antivirus.security.viruscleaner.R.string.save));
      // The cancel button opens AppOpenActivity with extra 777 through the shared request code
      // 1234.
      bigViews.setOnClickPendingIntent(clean.antivirus.security.viruscleaner.R.id.tv_cancel, getInstance().createSecondaryAlarmPendingIntent(context, clean.antivirus.security.viruscleaner.R.id.tv_cancel));
      RemoteViews smallViews = new RemoteViews(context.getPackageName(), DeviceVersionChecker.getSmallLayout());
      smallViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_title, context.getString(clean.antivirus.security.viruscleaner.R.string.power_notification_tips));
      smallViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_action, context.getString(clean.antivirus.security.viruscleaner.R.string.save));
      smallViews.setImageViewBitmap(clean.antivirus.security.viruscleaner.R.id.im_icon, BitmapHelper.tintDrawable(context, context.getResources().getDrawable(clean.antivirus.security.viruscleaner.R.drawable.ic_charge_full_reminder), -10889695));
      Intent intent = new Intent(context, AppOpenActivity.class);
      // Without NEW_TASK these flags
      // only take effect when the PendingIntent is started outside an activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      // The extra is the raw type, so unmatched types still reach AppOpenActivity with their own
      // value.
      intent.putExtra("alarm open funtion", type);
      // Only the big title varies: 3007 full, 3008 charging, 3009 disconnected; other types keep
      // the layout's default title but are still reported and posted.
      if (type == 3007) {
         bigViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_title, context.getString(clean.antivirus.security.viruscleaner.R.string.power_full));
      } else if (type == 3008) {
         bigViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_title, context.getString(clean.antivirus.security.viruscleaner.R.string.battery_charging));
      } else if (type == 3009) {
         bigViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_title, context.getString(clean.antivirus.security.viruscleaner.R.string.battery_disconnect));
      }

      Analytics2.reportNotification(context, type);
      // Request code 20003 is shared with the app-install and random reminder notifications.
      PendingIntent contentIntent = DeviceVersionChecker.createPendingIntent(context, 20003, intent);
      if (Build.VERSION.SDK_INT >= 26) {
         String appName = context.getString(R.string.app_name);
         // Channel "20003" is shared by three methods, all registering it with high importance, so
         // repeated creation does not conflict.
         NotificationChannel channel = new NotificationChannel(20003 + "", appName, NotificationManager.IMPORTANCE_HIGH);
         manager.createNotificationChannel(channel);
      }

      NotificationCompat.Builder builder = (new NotificationCompat.Builder(context, 20003 + ""))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(true)
         .setSmallIcon(clean.antivirus.security.viruscleaner.R.drawable.ic_charge_full_reminder);
      // Full-screen path: the big view becomes the heads-up view and contentIntent is launched as
      // the full-screen intent; smallViews stays unattached and no separate content intent is set.
      if (isFullScreenIntentSupported()) {
         builder.setCustomHeadsUpContentView(bigViews).setFullScreenIntent(contentIntent, true);
      } else {
         // Fallback path: collapsed small view, expanded big view, and contentIntent on tap.
         builder.setCustomContentView(smallViews).setCustomBigContentView(bigViews).setPriority(Integer.MAX_VALUE).setContentIntent(contentIntent);
      }

      // Shared id 20003, so this replaces any charging, install or reminder notification already
      // shown.
      manager.notify(20003, builder.build());
   }

   /**
    * Handles types 3005 and 3006, passing packageData to AppOpenActivity under the "package
    * recerver data" key along with the type.
    */
   public void showAppInstallNotification(Context context, String packageData, int type) {
      NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      RemoteViews smallViews = new RemoteViews(context.getPackageName(), DeviceVersionChecker.getSmallLayout());
      RemoteViews bigViews = new RemoteViews(context.getPackageName(), DeviceVersionChecker.getLayout());
      // The cancel button opens AppOpenActivity with extra 778 through request code 1234.
      bigViews.setOnClickPendingIntent(clean.antivirus.security.viruscleaner.R.id.tv_cancel, getInstance().createAlarmPendingIntent(context, clean.antivirus.security.viruscleaner.R.id.tv_cancel));
      Intent intent;
      // 3006 shows the uninstall text with a clean-now action, 3005 the install text with
      // view-now; both set the app-manager icon and the app-manager title in the big view.
      if (type == 3006) {
         intent = new Intent(context, AppOpenActivity.class);
         // The opened activity starts a fresh task.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         intent.putExtra("package recerver data", packageData);
         intent.putExtra("alarm open funtion", 3006);
         smallViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_title, context.getString(clean.antivirus.security.viruscleaner.R.string.detect_apk_uninstall_full));
         smallViews.setImageViewResource(clean.antivirus.security.viruscleaner.R.id.im_icon, clean.antivirus.security.viruscleaner.R.drawable.ic_app_manager);
         smallViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_action, context.getString(clean.antivirus.security.viruscleaner.R.string.clean_now));
         bigViews.setImageViewResource(clean.antivirus.security.viruscleaner.R.id.im_icon, clean.antivirus.security.viruscleaner.R.drawable.ic_app_manager);
         bigViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_title, context.getString(clean.antivirus.security.viruscleaner.R.string.app_manager));
         bigViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_content, context.getString(clean.antivirus.security.viruscleaner.R.string.detect_apk_uninstall_full));
         bigViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_action, context.getString(clean.antivirus.security.viruscleaner.R.string.clean_now));
      } else if (type == 3005) {
         intent = new Intent(context, AppOpenActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         intent.putExtra("package recerver data", packageData);
         intent.putExtra("alarm open funtion", 3005);
         smallViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_title, context.getString(clean.antivirus.security.viruscleaner.R.string.detect_apk_install_full));
         smallViews.setImageViewResource(clean.antivirus.security.viruscleaner.R.id.im_icon, clean.antivirus.security.viruscleaner.R.drawable.ic_app_manager);
         smallViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_action, context.getString(clean.antivirus.security.viruscleaner.R.string.view_now));
         bigViews.setImageViewResource(clean.antivirus.security.viruscleaner.R.id.im_icon, clean.antivirus.security.viruscleaner.R.drawable.ic_app_manager);
         bigViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_title, context.getString(clean.antivirus.security.viruscleaner.R.string.app_manager));
         bigViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_content, context.getString(clean.antivirus.security.viruscleaner.R.string.detect_apk_install_full));
         bigViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_action, context.getString(clean.antivirus.security.viruscleaner.R.string.view_now));
      } else {
         intent = null;
      }

      // Reported for every type, including ones neither branch handles.
      Analytics2.reportNotification(context, type);
      PendingIntent contentIntent = DeviceVersionChecker.createPendingIntent(context, 20003, intent);
      if (Build.VERSION.SDK_INT >= 26) {
         String appName = context.getString(R.string.app_name);
         NotificationChannel channel = new NotificationChannel(20003 + "", appName, NotificationManager.IMPORTANCE_HIGH);
         manager.createNotificationChannel(channel);
      }

      NotificationCompat.Builder builder = (new NotificationCompat.Builder(context, 20003 + ""))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(true)
         .setSmallIcon(clean.antivirus.security.viruscleaner.R.drawable.ic_notifi_small_junk_file);
      // Same full-screen or content-view choice as the charging notification.
      if (isFullScreenIntentSupported()) {
         builder.setCustomHeadsUpContentView(bigViews).setFullScreenIntent(contentIntent, true);
      } else {
         builder.setCustomContentView(smallViews).setCustomBigContentView(bigViews).setPriority(Integer.MAX_VALUE).setContentIntent(contentIntent);
      }

      manager.notify(20003, builder.build());
   }

   /**
    * Draws 0 or 1 once and keys every text and icon on that draw, so title, content, action and
    * icon always come from one set: 1 gives the hot-phone texts with the CPU cooler icon, 0 the
    * RAM-full texts with the boost icon.
    */
   public void showRandomReminderNotification(Context context, int type) {
      int choice = (new Random()).nextInt(2);
      String content;
      if (choice == 1) {
         content = context.getString(clean.antivirus.security.viruscleaner.R.string.power_notification_tips);
      } else {
         content = context.getString(clean.antivirus.security.viruscleaner.R.string.boost_notification_tips);
      }

      String title;
      if (choice == 1) {
         title = context.getString(clean.antivirus.security.viruscleaner.R.string.phone_is_hot);
      } else {
         title = context.getString(clean.antivirus.security.viruscleaner.R.string.ram_going_full);
      }

      String action;
      if (choice == 1) {
         action = context.getString(clean.antivirus.security.viruscleaner.R.string.save);
      } else {
         action = context.getString(clean.antivirus.security.viruscleaner.R.string.boost_now);
      }

      int iconRes;
      if (choice == 1) {
         iconRes = clean.antivirus.security.viruscleaner.R.drawable.ic_cpu_cooler;
      } else {
         iconRes = clean.antivirus.security.viruscleaner.R.drawable.ic_boost_normal;
      }

      NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
      RemoteViews bigViews = new RemoteViews(context.getPackageName(), DeviceVersionChecker.getLayout());
      bigViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_content, content);
      bigViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_title, title);
      bigViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_action, action);
      // Cancel opens AppOpenActivity with extra 777 via request code 1234, like the charging
      // notification.
      bigViews.setOnClickPendingIntent(clean.antivirus.security.viruscleaner.R.id.tv_cancel, getInstance().createSecondaryAlarmPendingIntent(context, clean.antivirus.security.viruscleaner.R.id.tv_cancel));
      bigViews.setImageViewResource(clean.antivirus.security.viruscleaner.R.id.im_icon, iconRes);
      // The small view puts the content text in its title slot, while the big view has separate
      // title and content.
      RemoteViews smallViews = new RemoteViews(context.getPackageName(), DeviceVersionChecker.getSmallLayout());
      smallViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_title, content);
      smallViews.setTextViewText(clean.antivirus.security.viruscleaner.R.id.tv_action, action);
      smallViews.setImageViewResource(clean.antivirus.security.viruscleaner.R.id.im_icon, iconRes);
      Intent intent = new Intent(context, AppOpenActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.putExtra("alarm open funtion", type);
      // Only type 3010 is reported; other types are posted without a report.
      if (type == 3010) {
         Analytics2.reportNotification(context, type);
      }

      PendingIntent contentIntent = DeviceVersionChecker.createPendingIntent(context, 20003, intent);
      if (Build.VERSION.SDK_INT >= 26) {
         String appName = context.getString(R.string.app_name);
         NotificationChannel channel = new NotificationChannel(20003 + "", appName, NotificationManager.IMPORTANCE_HIGH);
         manager.createNotificationChannel(channel);
      }

      NotificationCompat.Builder builder = (new NotificationCompat.Builder(context, 20003 + ""))
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setAutoCancel(true)
         .setSmallIcon(clean.antivirus.security.viruscleaner.R.drawable.ic_notifi_small_phone_boost);
      // Posted in the 20003 group with the same full-screen or content-view choice as the other
      // two.
      if (isFullScreenIntentSupported()) {
         builder.setCustomHeadsUpContentView(bigViews).setFullScreenIntent(contentIntent, true);
      } else {
         builder.setCustomContentView(smallViews).setCustomBigContentView(bigViews).setPriority(Integer.MAX_VALUE).setContentIntent(contentIntent);
      }

      manager.notify(20003, builder.build());
   }
}
