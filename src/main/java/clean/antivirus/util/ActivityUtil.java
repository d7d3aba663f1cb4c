package clean.antivirus.util;

import android.app.Activity;
import android.content.Intent;

import clean.antivirus.ui.HomeActivity;

public class ActivityUtil {

    /**
     * Header back: a screen that opened a task of its own (nothing of the app below it) goes on
     * to the home screen; any other just closes.
     */
    public static void handleBack(Activity activity) {
        if (activity.isTaskRoot()) {
            startActivitySafely(activity, new Intent(activity, HomeActivity.class));
        }
        activity.finish();
    }

    /**
     * Failures such as a missing target are printed and swallowed.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
