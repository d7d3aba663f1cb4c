/*
 * Drives the splash, About, Rate and junk-clean screens and follows the intents they start. The
 * terms and privacy links go to H5Activity, which is built from that intent to check its header
 * and the asset URL its web view loaded. About's four list rows start share, store and the two
 * pages. The rate button and the rate prompt open the store listing. The prompt test counts junk
 * cleans through the "ratecount" value in base.pref, so each clean runs all the way to its result
 * fragment before the count is read.
 */
package clean.antivirus.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import clean.antivirus.AppState;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.SplashActivity;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.booster.JunkActivity;
import clean.antivirus.ui.booster.JunkResultFragment;
import clean.antivirus.ui.other.AboutActivity;
import clean.antivirus.ui.other.H5Activity;
import clean.antivirus.ui.other.RateusActivity;

/**
 * Terms and privacy pages, the About and Rate screens, and the rate prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutRatePagesTest {
    /**
     * Store link expected from the share text, the rate button and the prompt; it carries the
     * app's package name.
     */
    private static final String MARKET = "market://details?id=clean.antivirus.security.viruscleaner";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Resets app state before each test, so counts and flags from one test don't carry into
        // the next.
        AppState.reset();
    }

    /** Opens the page the intent names and returns the url its web view loaded. */
    private String loadedPage(Intent intent, String title) throws Exception {
        // Fails early if the click started anything other than the web page screen.
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the page has loaded its URL by the time it is
        // read.
        H5Activity page = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_header_title)).getText().toString());
        // The web view is the first child of the flay_main frame; its shadow records the last URL
        // passed to it.
        String url = shadowOf((WebView) ((FrameLayout) page.findViewById(R.id.flay_main)).getChildAt(0)).getLastLoadedUrl();
        app.getAssets().open(url.substring("file:///android_asset/".length())).close();
        return url;
    }

    @Test
    public void splashTermsAndPrivacyLinksOpenTheirPages() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_terms_of_use).performClick();
        assertEquals("file:///android_asset/use.htm",
                loadedPage(shadowOf(splash).getNextStartedActivity(), splash.getString(R.string.terms_of_use)));
        splash.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals("file:///android_asset/policy.htm",
                loadedPage(shadowOf(splash).getNextStartedActivity(), splash.getString(R.string.privacy_policy)));
    }

    @Test
    public void aboutShowsTheVersionAndItsRowsStartShareStoreAndPages() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The info line is the app name followed by version 1.1.22.
        assertEquals(about.getString(R.string.app_name) + " 1.1.22",
                ((TextView) about.findViewById(R.id.tv_app_info)).getText().toString());
        ListView list = about.findViewById(R.id.lv);
        View[] rows = new View[4];
        // Each row is inflated fresh by the adapter, with no recycled view. The click target is
        // each row's lay_item: rows 0 to 3 are share, store, terms and privacy.
        for (int i = 0; i < 4; i++) {
            rows[i] = list.getAdapter().getView(i, null, list).findViewById(R.id.lay_item);
        }

        rows[0].performClick();
        // Share goes through a chooser whose EXTRA_INTENT carries the ACTION_SEND with the store
        // link as its text.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(MARKET, share.getStringExtra(Intent.EXTRA_TEXT));

        rows[1].performClick();
        assertEquals(MARKET, shadowOf(about).getNextStartedActivity().getDataString());

        rows[2].performClick();
        assertEquals("file:///android_asset/use.htm",
                loadedPage(shadowOf(about).getNextStartedActivity(), about.getString(R.string.terms_of_use)));
        rows[3].performClick();
        assertEquals("file:///android_asset/policy.htm",
                loadedPage(shadowOf(about).getNextStartedActivity(), about.getString(R.string.privacy_policy)));
    }

    @Test
    public void rateScreenOpensTheStore() {
        RateusActivity rate = Robolectric.buildActivity(RateusActivity.class).setup().get();
        assertTrue(((TextView) rate.findViewById(R.id.tv_rate_tip)).getText().length() > 0);
        rate.findViewById(R.id.btn_gp).performClick();
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(MARKET, store.getDataString());
    }

    /** One junk clean from its screen, to its result. */
    private JunkActivity junkClean() throws InterruptedException {
        // Set to 0 before every clean, so each call starts the screen from the same value.
        JunkActivity.lastJunkTime = 0;
        JunkActivity junk = Robolectric.buildActivity(JunkActivity.class).setup().get();
        String scanning = junk.getString(R.string.scanning);
        // Polls until the to-clean label no longer shows the scanning text, passing 500 as
        // runUntil's limit.
        AppState.runUntil(() -> !scanning.equals(((TextView) junk.findViewById(R.id.tv_to_clean)).getText().toString()), 500);
        junk.findViewById(R.id.lay_to_clean).performClick();
        // The click starts the clean, which counts as done once the body frame holds
        // JunkResultFragment.
        AppState.runUntil(() -> junk.getSupportFragmentManager().findFragmentById(R.id.flay_body) instanceof JunkResultFragment, 500);
        return junk;
    }

    @Test
    public void ratePromptComesAfterEveryFifthJunkCleanAndOkOpensTheStore() throws Exception {
        // Grants both storage permissions on the shadow application, so permission checks made
        // during the clean report them granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Starting at 3: the first clean raises the count to 4 with no prompt, and the second
        // clean is the fifth, which shows the prompt.
        PrefManager.instance.putInt("ratecount", 3);
        junkClean();
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertEquals(4, app.getSharedPreferences("base.pref", 0).getInt("ratecount", 0));

        JunkActivity fifth = junkClean();
        PopupWindow prompt = shadowOf(app).getLatestPopupWindow();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.app_name), ((TextView) prompt.getContentView().findViewById(R.id.tv_title)).getText().toString());
        prompt.getContentView().findViewById(R.id.lay_yes).performClick();
        assertEquals(MARKET, shadowOf(fifth).getNextStartedActivity().getDataString());
        // Pressing OK stores 999 in place of the running count.
        assertEquals(999, app.getSharedPreferences("base.pref", 0).getInt("ratecount", 0));
    }
}
