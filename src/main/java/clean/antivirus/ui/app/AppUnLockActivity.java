/*
 * Asks for the app-lock gesture pattern, either before AppLockActivity opens or for a package
 * named by the PKG extra. initLayout redirects to GuestLockSetActivity if no usable pattern is
 * stored. Otherwise it reverses the stored string into pattern, reads the FROM and PKG extras and
 * wires the GestureLock view to that pattern. A passed gesture either stamps
 * AppLockActivity.unlockTime and reopens that screen, or exempts the package through
 * AppLockService. An error shows a dialog that dismissHandler closes three seconds later, and
 * onResume applies the anti-peeping preference.
 */
package clean.antivirus.ui.app;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import clean.antivirus.junk.AppExitHelper;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.AppLockService;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.other.GuestLockSetActivity;
import clean.antivirus.util.AppLog;
import clean.antivirus.view.dialog.LoadingDialog;
import clean.antivirus.view.dialog.LockSettingsDialog;
import clean.gesturelock.GestureItem;
import clean.gesturelock.GestureLock;
import clean.gesturelock.view.GestureItemView;

public class AppUnLockActivity extends BaseActivity {
    private ImageView icon;
    private TextView tipText;
    private LoadingDialog dialog;
    private GestureLock gestureLock;
    private String pattern;
    /**
     * APP_LOCK when started by AppLockActivity; any other value, including null, leads to
     * exempting pkg on success.
     */
    private String fromSource;
    /**
     * Package whose icon is shown and which is exempted on success; AppLockActivity sets no PKG
     * extra, so it is null on that path.
     */
    private String pkg;

    @Override
    protected void initLayout(final String screenName, final int layoutId) {
        super.initLayout(null, R.layout.activity_applock_un);
        // Same unset rule as AppLockActivity: a null pattern or fewer than four characters after
        // trimming.
        if (PrefManager.instance.getString("applock") == null || PrefManager.instance.getString("applock").trim().length() < 4) {
            finish();
            startActivity(new Intent(this, GuestLockSetActivity.class));
            return;
        }

        // the pattern is stored reversed
        pattern = PrefManager.instance.getString("applock");
        pattern = new StringBuffer(pattern).reverse().toString();
        fromSource = getIntent().getStringExtra("FROM");
        pkg = getIntent().getStringExtra("PKG");

        this.findAndListen(R.id.lay_back);
        this.findAndListen(R.id.lay_setting);
        icon = (ImageView) this.findView(R.id.iv_ico);
        tipText = (TextView) this.findView(R.id.tv_tip);
        tipText.setText(R.string.applock_unlock_pattern);

        // With no package, the launcher icon stands in for the app being unlocked.
        if (pkg == null) {
            icon.setImageResource(R.mipmap.i_launcher);
        } else {
            AppExitHelper.loadIcon(icon, pkg, true);
        }

        gestureLock = (GestureLock) findViewById(R.id.v_gesturelock);
        gestureLock.setAdapter(new GestureLock.GestureAdapter(3, 3, true) {
            @Override
            public GestureItem createItem(final Context context, final int position) {
                return new GestureItemView(context);
            }

            @Override
            public String getPattern() {
                // Returns the pattern read once in initLayout, so a pattern stored later is only
                // used after this screen is created again.
                return pattern;
            }

        });
        gestureLock.setOnGestureEventListener(new GestureLock.OnGestureEventListener() {
            @Override
            public void onGestureResult(final boolean passed, final String gesture) {
                // A result with passed false is ignored here.
                if (passed) {
                    AppLog.log("FROM: " + fromSource);
                    if ("APP_LOCK".equals(fromSource)) {
                        // The time is stamped before AppLockActivity starts, so its 15000 ms check
                        // passes.
                        AppLockActivity.unlockTime = System.currentTimeMillis();
                        startActivity(new Intent(AppUnLockActivity.this, AppLockActivity.class));
                    } else {
                        AppLockService.exemptPackage(pkg);
                    }
                    finish();
                }
            }

            @Override
            public void onGestureError(final int errorPoints) {
                // Each error shows a dialog that is dismissed 3000 ms later. A newer error
                // closes the dialog held in the field and replaces it.
                if (dialog != null) dialog.dismissSafely();
                dialog = new LoadingDialog(AppUnLockActivity.this, 0);
                dialog.showAt(Gravity.CENTER);
                dismissHandler.sendEmptyMessageDelayed(0, 3000);
            }
        });
    }

    private final Handler dismissHandler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // The null check covers a delayed message arriving after the dialog has already been
            // cleared.
            if (dialog != null) {
                dialog.dismissSafely();
                dialog = null;
            }
        }
    };

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.lay_setting:
                new LockSettingsDialog(this, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gestureLock != null) {
            // anti_peeping defaults to 0, which shows the drawn path; any other stored value hides
            // it.
            gestureLock.setShowPath(PrefManager.instance.getInt("anti_peeping", 0) == 0);
        }
    }

}
