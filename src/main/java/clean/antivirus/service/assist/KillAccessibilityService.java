package clean.antivirus.service.assist;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import clean.antivirus.data.AppRepository;

/**
 * Force-stops apps through the system app details page: startKill opens the page, then the
 * page's accessibility events lead to a click on "Force stop", a click on the confirm button,
 * and the "com.clean.one.finish" broadcast that moves BoostProgressOverlay on.
 */
public class KillAccessibilityService extends AccessibilityService {
    private static final String SETTINGS_PACKAGE = "com.android.settings";

    public static boolean killing = false;

    /**
     * 0: look for the force stop button, 1: look for the confirm button, 2: this app is done.
     */
    private static int step = 2;

    public static void startKill(Activity activity, String pkg) {
        killing = true;
        step = 0;
        AppRepository.boostedCount++;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turned on in the accessibility settings: RamScanFragment then starts the boost it asked for.
     */
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        sendBroadcast(new Intent("com.clean.accessibility.auth"));
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!killing || step == 2) {
            return;
        }
        String[] ids;
        String[] texts;
        if (step == 0) {
            ids = new String[]{SETTINGS_PACKAGE + ":id/force_stop_button"};
            texts = new String[]{settingsText("force_stop"), "Force stop"};
        } else {
            ids = new String[]{"android:id/button1"};
            texts = new String[]{settingsText("dlg_ok"), "OK"};
        }
        AccessibilityNodeInfo button = findNode(event.getSource(), ids, texts);
        if (button == null) {
            button = findNode(getRootInActiveWindow(), ids, texts);
        }
        if (button == null) {
            return;
        }
        if (step == 0) {
            // A greyed out button means the app is stopped already.
            if (button.isEnabled()) {
                click(button);
                step = 1;
            } else {
                finishOne();
            }
        } else {
            click(button);
            finishOne();
        }
    }

    private void finishOne() {
        step = 2;
        performGlobalAction(GLOBAL_ACTION_BACK);
        sendBroadcast(new Intent("com.clean.one.finish"));
    }

    /**
     * The node, or its nearest ancestor, that takes clicks.
     */
    private void click(AccessibilityNodeInfo node) {
        while (node != null && !node.isClickable()) {
            node = node.getParent();
        }
        if (node != null) {
            node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
    }

    /**
     * Depth first: the first node with one of the ids, or whose text is one of the texts.
     */
    private AccessibilityNodeInfo findNode(AccessibilityNodeInfo node, String[] ids, String[] texts) {
        if (node == null) {
            return null;
        }
        for (String id : ids) {
            if (id.equals(node.getViewIdResourceName())) {
                return node;
            }
        }
        if (node.getText() != null) {
            String text = node.getText().toString().trim();
            for (String label : texts) {
                if (label != null && label.equalsIgnoreCase(text)) {
                    return node;
                }
            }
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findNode(node.getChild(i), ids, texts);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The Settings app's own label, in the device language; null where it cannot be read.
     */
    private String settingsText(String name) {
        try {
            Resources resources = getPackageManager().getResourcesForApplication(SETTINGS_PACKAGE);
            int id = resources.getIdentifier(name, "string", SETTINGS_PACKAGE);
            return id == 0 ? null : resources.getString(id);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onInterrupt() {
    }
}
