/*
 * Tests KillAccessibilityService alone, feeding it window events built from hand-made node trees.
 * startKill opens the details page for a package; the service then reacts to each window shown: it
 * clicks an enabled force stop button, clicks the confirm button of the dialog after it, then
 * broadcasts com.clean.one.finish and presses back. A disabled force stop button is reported done
 * without a click. Sent broadcasts are read from the application's shadow.
 */
package clean.antivirus.ram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import clean.antivirus.service.assist.KillAccessibilityService;

@RunWith(RobolectricTestRunner.class)
public class KillAccessibilityServiceTest {
    /**
     * JUnit makes a new test object for each test method, so each test gets a newly created
     * service.
     */
    private final KillAccessibilityService service = Robolectric.buildService(KillAccessibilityService.class).create().get();

    /**
     * Builds a clickable node with a resource id and label; enabled decides whether the service
     * may press it.
     */
    private static AccessibilityNodeInfo node(String id, String text, boolean enabled) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setViewIdResourceName(id);
        node.setText(text);
        node.setEnabled(enabled);
        node.setClickable(true);
        return node;
    }

    /** A window whose root holds a title and the given button; the service gets its event. */
    private void show(AccessibilityNodeInfo button) {
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        // With the title beside it, the button is one of two children of the root, not the only
        // one.
        shadowOf(root).addChild(node("com.android.settings:id/title", "Notes", true));
        shadowOf(root).addChild(button);
        // TYPE_WINDOW_STATE_CHANGED is the event a newly shown screen or dialog produces; its
        // source is the root built above.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        shadowOf(event).setSourceNode(root);
        // Called directly, so the service's handling has run before the asserts.
        service.onAccessibilityEvent(event);
    }

    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void opensTheDetailsPagePressesForceStopConfirmsAndReportsTheAppDone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the details page for the package, given as a package: URI.
        KillAccessibilityService.startKill(activity, "com.example.notes");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:com.example.notes", page.getDataString());

        // button3 is the details page's force stop button; one click is expected, but no finish
        // report yet.
        AccessibilityNodeInfo forceStop = node("com.android.settings:id/button3", "Force stop", true);
        show(forceStop);
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(forceStop).getPerformedActions());
        assertTrue(broadcasts().isEmpty());

        // Same label as the page button but a different id: android:id/button1 is the dialog's
        // positive button.
        AccessibilityNodeInfo ok = node("android:id/button1", "Force stop", true);
        show(ok);
        assertEquals(Collections.singletonList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
        assertEquals(Collections.singletonList("com.clean.one.finish"), broadcasts());
        // Exactly one global back is performed after confirming.
        assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_BACK),
                shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void anAppStoppedAlreadyIsReportedDoneWithoutAClick() {
        KillAccessibilityService.startKill(Robolectric.buildActivity(Activity.class).setup().get(), "com.example.notes");
        // Disabled button, with text in other case than the first test: no click is recorded, yet
        // the finish broadcast is still sent.
        AccessibilityNodeInfo forceStop = node("com.android.settings:id/button3", "FORCE STOP", false);
        show(forceStop);
        assertTrue(shadowOf(forceStop).getPerformedActions().isEmpty());
        assertEquals(Collections.singletonList("com.clean.one.finish"), broadcasts());
    }
}
