/*
 * Checks the input rules of the guest lock-set screen and the email dialog. A pattern of three
 * points is refused and one of four is accepted. It must be drawn the same way twice before
 * anything is stored. The email dialog reports an address that fails validation and one that
 * differs between its two fields. It accepts a second field that matches once surrounding spaces
 * are ignored, stores the trimmed address and closes.
 */
package clean.antivirus.apps;

import static clean.antivirus.apps.AppsTestSupport.app;
import static clean.antivirus.apps.AppsTestSupport.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import clean.antivirus.AppState;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.other.GuestLockSetActivity;
import clean.antivirus.view.dialog.EmailDialog;
import clean.gesturelock.GestureLock;

@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {
    private GuestLockSetActivity set;

    @Before
    public void setUp() throws Exception {
        // The assertNull checks on applock and email below depend on each test starting from this
        // reset state.
        AppState.reset();
        set = Robolectric.buildActivity(GuestLockSetActivity.class).setup().get();
    }

    @Test
    public void patternNeedsFourPointsAndTheSameTwice() {
        GestureLock lock = set.findViewById(R.id.v_gesturelock);
        TextView tip = set.findViewById(R.id.tv_tip);
        // The numbers are grid point indexes given to draw; three points followed by lay_opt2
        // leave the screen on the enter-pattern prompt.
        draw(lock, 0, 1, 2);
        set.findViewById(R.id.lay_opt2).performClick();
        assertEquals(app().getString(R.string.applock_enter_pattern), tip.getText().toString());

        // Four points are accepted, and the screen moves on to the confirm prompt.
        draw(lock, 0, 1, 2, 5);
        set.findViewById(R.id.lay_opt2).performClick();
        assertEquals(app().getString(R.string.applock_confrim_pattern), tip.getText().toString());
        // The confirming pattern differs only in its last point (4 instead of 5), so it is
        // refused: nothing is stored and the screen stays open.
        draw(lock, 0, 1, 2, 4);
        set.findViewById(R.id.lay_opt2).performClick();
        assertNull(PrefManager.instance.getString("applock"));
        assertFalse(set.isFinishing());

        // lay_opt1 leads from the confirm step back to the first prompt.
        set.findViewById(R.id.lay_opt1).performClick();
        assertEquals(app().getString(R.string.applock_enter_pattern), tip.getText().toString());
    }

    @Test
    public void emailMustBeValidAndTypedTwice() {
        EmailDialog dialog = new EmailDialog(set);
        View content = dialog.getContentView();
        EditText first = content.findViewById(R.id.et_1);
        EditText second = content.findViewById(R.id.et_2);
        TextView error = content.findViewById(R.id.tv_err_tip);

        // Both fields agree here, yet the address without a dotted domain part still gets the
        // invalid error.
        first.setText("me@example");
        second.setText("me@example");
        content.findViewById(R.id.lay_yes).performClick();
        assertEquals(app().getString(R.string.email_err_invalid), error.getText().toString());

        // A valid address that differs between the two fields gets the no-match error, and nothing
        // is saved.
        first.setText("me@example.com");
        second.setText("me@example.org");
        content.findViewById(R.id.lay_yes).performClick();
        assertEquals(app().getString(R.string.email_err_no_match), error.getText().toString());
        assertNull(PrefManager.instance.getString("email"));

        // Surrounding spaces in the second field still count as a match, and the saved value has
        // them removed.
        second.setText(" me@example.com ");
        content.findViewById(R.id.lay_yes).performClick();
        assertEquals("me@example.com", PrefManager.instance.getString("email"));
        assertFalse(dialog.isShowing());
    }
}
