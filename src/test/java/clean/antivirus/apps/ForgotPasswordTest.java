/*
 * Checks the forgot-password path on the unlock screen. It starts a local HTTP server on a free
 * port and points the app at it through the unlock.mail.url system property. It then stores a
 * pattern and an email address and taps the settings and forgot-password entries. The first
 * request must leave exactly one file in outDir, holding the recipient and the pattern, and show
 * the success toast. After the server is stopped, the same taps must show the failure toast.
 */
package clean.antivirus.apps;

import static clean.antivirus.apps.AppsTestSupport.app;
import static clean.antivirus.apps.AppsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import clean.antivirus.AppState;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.app.AppUnLockActivity;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.other.GuestLockSetActivity;
import standin.MailStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void forgotPasswordMailsThePatternAndToastTellsTheResult() throws Exception {
        File outDir = Files.createTempDirectory("mail").toFile();
        // Port 0 lets the system choose a free port, and the URL on the next line reads the chosen
        // port back from the server address.
        HttpServer server = MailStandIn.start(0, outDir);
        System.setProperty("unlock.mail.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/lock/send.php");
        AppState.reset();
        Robolectric.buildActivity(GuestLockSetActivity.class).setup();
        PrefManager.instance.putString("applock", "6321");
        PrefManager.instance.putString("email", "me@example.com");
        AppUnLockActivity unlock = Robolectric.buildActivity(AppUnLockActivity.class).setup().get();
        try {
            forgotPassword(unlock);
            // The server is stopped before the checks so that the second forgotPassword call has
            // nothing to reach.
            server.stop(0);
            assertEquals(String.format(app().getString(R.string.email_send_ok_format), "me@example.com"), ShadowToast.getTextOfLatestToast());
            File[] mails = outDir.listFiles();
            assertEquals(1, mails.length);
            String mail = new String(Files.readAllBytes(mails[0].toPath()), StandardCharsets.UTF_8);
            // The stored pattern is 6321, but the mail is expected to carry 1236, the same digits
            // in reverse order.
            assertTrue(mail, mail.contains("To: me@example.com") && mail.contains("1236"));

            // with the server gone the toast tells of the failure
            ShadowToast.reset();
            // The toasts are cleared first because forgotPassword waits only until any toast
            // exists; without the reset it would return at once on the earlier success toast.
            forgotPassword(unlock);
            assertEquals(app().getString(R.string.email_send_fail), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
            System.clearProperty("unlock.mail.url");
        }
    }

    /**
     * Opens the settings popup from the unlock screen, taps its forgot-password row, then polls
     * with waitFor until some toast has been shown, because the result arrives after the click
     * returns.
     */
    private static void forgotPassword(AppUnLockActivity unlock) throws Exception {
        unlock.findViewById(R.id.lay_setting).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lay_forgot_password).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
    }
}
