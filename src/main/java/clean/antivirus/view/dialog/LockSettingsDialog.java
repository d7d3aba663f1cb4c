/*
 * Bottom sheet of app-lock settings whose rows depend on mode. Mode 0 shows change-password and
 * change-security-email. Any other mode shows forgot-password, and only when an email is stored.
 * The anti-peeping toggle is always present. Every row routes to the one onClick switch by view
 * id. Forgot-password dismisses the sheet, shows a LoadingDialog and hands g.a().a a URL built by
 * UnlockUrlBuilder from the stored email and the reversed stored lock value. The callbacks dismiss
 * the loader and show a success or failure toast.
 */
package clean.antivirus.view.dialog;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import clean.antivirus.net.UnlockUrlBuilder;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.BasePopup;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.other.GuestLockSetActivity;
import clean.antivirus.util.AppLog;
import com.a.a.b.g;

import java.util.Map;

public class LockSettingsDialog extends BasePopup {

    private BaseActivity host;

    private LinearLayout forgotLayout, changeLayout, emailLayout, peepingLayout;

    private ImageView peepingIcon;

    public LockSettingsDialog(BaseActivity context, int mode) {
        super(context, R.layout.dlg_lock_settings);
        host = context;

        forgotLayout = contentView.findViewById(R.id.lay_forgot_password);
        changeLayout = contentView.findViewById(R.id.lay_change_password);
        emailLayout = contentView.findViewById(R.id.lay_change_security_email);
        peepingLayout = contentView.findViewById(R.id.lay_anti_peeping);

        // Click listeners are set only on the rows this mode can show; a GONE row cannot receive
        // clicks.
        if (mode == 0) {
            forgotLayout.setVisibility(View.GONE);
            changeLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.VISIBLE);

            changeLayout.setOnClickListener(this);
            emailLayout.setOnClickListener(this);
        } else {
            // Any non-null "email" value shows the row, including an empty string.
            if (PrefManager.instance.getString("email") != null) {
                forgotLayout.setVisibility(View.VISIBLE);
            } else {
                forgotLayout.setVisibility(View.GONE);
            }
            changeLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);

            forgotLayout.setOnClickListener(this);
        }
        peepingLayout.setOnClickListener(this);

        peepingIcon = contentView.findViewById(R.id.iv_anti_peeping);
        // An int value of 0 in "anti_peeping" shows the off icon; any other value shows the on
        // icon.
        peepingIcon.setImageResource(PrefManager.instance.getInt("anti_peeping", 0) == 0 ? R.mipmap.i_off : R.mipmap.i_on);

        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        this.setContentView(contentView);
        this.setOutsideTouchable(false);
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.daMask)));
        this.setAnimationStyle(R.style.pop_anim_bottom_style);
        showAt(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_anti_peeping:
                PrefManager.instance.toggleBoolean("anti_peeping");
                // The icon is read back from the preference right after the toggle, using the same
                // 0-means-off rule as the constructor.
                peepingIcon.setImageResource(PrefManager.instance.getInt("anti_peeping", 0) == 0 ? R.mipmap.i_off : R.mipmap.i_on);
                break;
            case R.id.lay_change_password:
                host.startActivity(new Intent(host, GuestLockSetActivity.class));
                dismissSafely();
                break;
            case R.id.lay_change_security_email:
                // Constructing EmailDialog is the only call made on it; no reference is kept.
                new EmailDialog(host);
                dismissSafely();
                break;
            case R.id.lay_forgot_password:
                // The sheet closes before the loader shows, so only the LoadingDialog stays on
                // screen while waiting.
                dismissSafely();

                final LoadingDialog dialog = new LoadingDialog(host, R.string.email_sending);
                dialog.showAt(Gravity.CENTER);

                String address = PrefManager.instance.getString("email");
                String password = PrefManager.instance.getString("applock");

                // A stored "applock" value is required here, because new StringBuffer(null) throws
                // NullPointerException. For example, "1234" becomes "4321" before it goes into the
                // URL.
                password = new StringBuffer(password).reverse().toString();

                g.a().a(UnlockUrlBuilder.buildUnlockUrl(address, password), null, new g.a_2() {
                    @Override
                    public void a() {
                    }

                    // The loader is dismissed first, then the response is logged. Only an exact,
                    // case-sensitive "OK" counts as success, so a null or any other body shows the
                    // failure toast.
                    @Override
                    public void a(String resp, Map<String, String> headers, String url, int methodId) {
                        dialog.dismissSafely();
                        AppLog.log("resp=" + resp);
                        Toast toast;
                        if ("OK".equals(resp)) {
                            // The success text re-reads the "email" preference rather than using
                            // the local address.
                            String msg = String.format(host.getString(R.string.email_send_ok_format), PrefManager.instance.getString("email"));
                            toast = Toast.makeText(host, msg, Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(host, R.string.email_send_fail, Toast.LENGTH_SHORT);
                        }
                        toast.show();
                    }

                    // This callback always dismisses the loader and shows the failure toast,
                    // whatever the code.
                    @Override
                    public void a(String resp, String url, int code) {
                        dialog.dismissSafely();
                        Toast.makeText(host, R.string.email_send_fail, Toast.LENGTH_SHORT).show();
                    }
                }, 99999990);

                break;
        }
    }
}
