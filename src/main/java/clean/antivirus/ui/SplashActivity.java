/*
 * Shows the launch screen, applies the saved theme and language before the layout is set up, and
 * makes the user accept the terms before reaching the home screen. Every onResume posts MSG_INIT.
 * That message runs app initialization and shows the version text. If the terms were accepted
 * earlier, it schedules MSG_OPEN_MAIN after 1.5 seconds; otherwise it waits for a tap on the start
 * area. openMain starts a background service chosen by OS version, opens HomeActivity and
 * finishes. A launch with AUTOSTART set to true cancels the pending open and finishes without
 * showing the home screen.
 */
package clean.antivirus.ui;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.bg.ServiceP1;
import clean.antivirus.bg.ServiceP4;
import clean.antivirus.bg.ServiceP7;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.AppConstants;
import clean.antivirus.ui.base.AppInitializer;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.other.H5Activity;
import clean.antivirus.util.AppLog;
import clean.antivirus.view.dialog.LanguageDialog;
import clean.antivirus.view.dialog.ThemeDialog;

public class SplashActivity extends BaseActivity {

    private TextView privacyText, termsText;
    private TextView teamNameText, verTipText;
    private LinearLayout startLayout, conditionBox, verTipLayout, privacyLayout;

    private final int MSG_INIT = 1, MSG_OPEN_MAIN = 2;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);

            switch (m.what) {
                case MSG_INIT:
                    // Runs on the main thread each time MSG_INIT is handled, which is once per
                    // onResume.
                    AppInitializer.initAll(getApplicationContext());
                    conditionBox.setVisibility(View.VISIBLE);
                    verTipText.setText(getString(R.string.ver) + AppConstants.versionName);

                    // The value 1 means the terms were accepted; only the start-area click in
                    // onClick writes it.
                    int agreed = PrefManager.instance.getIntValue("agree_term_of_use");
                    if (agreed == 1) {
                        // Returning users see only the version tip and move on after 1500 ms; the
                        // start button and the policy links are hidden.
                        handler.sendEmptyMessageDelayed(MSG_OPEN_MAIN, 1500);
                        startLayout.setVisibility(View.GONE);
                        privacyLayout.setVisibility(View.GONE);
                        verTipLayout.setVisibility(View.VISIBLE);
                    } else {
                        verTipLayout.setVisibility(View.GONE);
                        // No timer is set here, so the screen stays until the user taps the start
                        // area. Its click listener is attached only on this path.
                        startLayout.setOnClickListener(SplashActivity.this);
                    }

                    Intent it = getIntent();
                    if (it != null) {
                        // An AUTOSTART launch still runs the initialization above, then removes
                        // the open that may have just been scheduled and finishes, so HomeActivity
                        // is not opened.
                        boolean autoStart = it.getBooleanExtra("AUTOSTART", false);
                        if (autoStart) {
                            handler.removeMessages(MSG_OPEN_MAIN);
                            finish();
                        }
                    }
                    break;

                case MSG_OPEN_MAIN:
                    openMain();
                    break;
            }
        }
    };

    private void openMain() {
        AppLog.log("CLEAN:OpenMain...");

        Intent serIntent = null;
        // API 24 and up get ServiceP7. API 20 to 23 (strictly above KitKat, 19) get ServiceP1. API
        // 19 and below get ServiceP4.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            serIntent = new Intent(this, ServiceP7.class);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            serIntent = new Intent(this, ServiceP1.class);
        } else {
            serIntent = new Intent(this, ServiceP4.class);
        }
        startService(serIntent);

        startActivity(new Intent(SplashActivity.this, HomeActivity.class));

        // Finishing takes the splash off the back stack, so back from the home screen does not
        // return here.
        finish();
    }

    @Override
    protected void initLayout(String sTitle, int sLayoutRes) {
        // Runs before the PrefManager reads below. The theme is set before super.initLayout is
        // given the layout.
        AppInitializer.initPrefs(getApplicationContext());

        // -1 is passed as the default index when no theme has been stored.
        setTheme(ThemeDialog.getThemeStyle(PrefManager.instance.getInt("theme_index", -1)));
        LanguageDialog.applyLocale(this, LanguageDialog.LOCALES.get(PrefManager.instance.getString("lang")));

        super.initLayout("Splash", R.layout.activity_splash);

        privacyText = (TextView) findAndListen(R.id.tv_privacy_policy);
        // Both policy links are underlined by adding the flag to their existing paint flags.
        privacyText.setPaintFlags(privacyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        conditionBox = (LinearLayout) findView(R.id.lay_condtion_box);
        startLayout = (LinearLayout) findView(R.id.lay_start);
        verTipLayout = (LinearLayout) findView(R.id.lay_ver_tip);
        verTipText = (TextView) findView(R.id.tv_ver_tip);
        privacyLayout = (LinearLayout) findView(R.id.lay_privacy_policy);
        termsText = (TextView) findAndListen(R.id.tv_terms_of_use);
        termsText.setPaintFlags(termsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        try {
            PackageManager packageManager = getPackageManager();
            // The team name comes from the TEAM_NAME entry in the application meta-data. A
            // NameNotFoundException leaves the text as it is.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            teamNameText = (TextView) findView(R.id.tv_team_name);
            teamNameText.setText(applicationInfo.metaData.getString("TEAM_NAME"));
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public void onClick(View v) {
        Intent it = null;

        switch (v.getId()) {
            case R.id.lay_start:
                // Storing 1 makes later MSG_INIT runs hide the start area and open the home screen
                // on the timer.
                PrefManager.instance.putInt("agree_term_of_use", 1);
                openMain();
                break;

            case R.id.tv_terms_of_use:
                // Both links open the same viewer, passing a title and a page bundled in the app
                // assets.
                it = new Intent(this, H5Activity.class);
                it.putExtra("TITLE", getString(R.string.terms_of_use));
                it.putExtra("URL", "file:///android_asset/use.htm");
                startActivity(it);
                break;

            case R.id.tv_privacy_policy:
                it = new Intent(this, H5Activity.class);
                it.putExtra("TITLE", getString(R.string.privacy_policy));
                it.putExtra("URL", "file:///android_asset/policy.htm");
                startActivity(it);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, so coming back to this screen reruns the whole setup and, for
        // accepted users, schedules another open.
        handler.sendEmptyMessage(MSG_INIT);
    }

}
