/*
 * Sends the user to the notification cleaner, but opens the guide screen first, and logs a guide
 * event, until CleanGuideState reports the guide completed.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.notification.NotificationCleanActivity;
import com.notification.NotificationCleanGuideActivity;

/**
 * Clean page entry.
 */
public class CleanEntryLauncher {

    public static void launchCleanPage(Context context) {
        // The check runs on every launch, so the guide page opens each time until that state reads
        // as completed.
        if (!CleanGuideState.isCompleted(context)) {
            Analytics2.logEvent(context, "clean_guide");
            ActivityUtils.start(context, new Intent(context, NotificationCleanGuideActivity.class));
        } else {
            ActivityUtils.start(context, new Intent(context, NotificationCleanActivity.class));
        }
    }

}
