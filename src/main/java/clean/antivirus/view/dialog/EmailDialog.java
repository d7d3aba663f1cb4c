/*
 * Shows a popup where the user types an email address twice. Confirm checks that the address is
 * valid and that both entries match, stores it under the preference key "email" and closes the
 * popup. A failed check swaps the normal tip for an error tip with a matching message. The
 * constructor shows the popup, so creating one displays it.
 */
package clean.antivirus.view.dialog;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.ui.base.BasePopup;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.util.EmailValidator;

public class EmailDialog extends BasePopup {

    /**
     * Field initializers run after the BasePopup constructor returns, so contentView is already
     * inflated when this lookup runs.
     */
    private EditText emailInput = contentView.findViewById(R.id.et_1);
    private EditText confirmInput;
    private TextView errorText;
    private LinearLayout normalTip;
    private LinearLayout errorTip;
    private LinearLayout yesButton;
    private LinearLayout noButton;

    public EmailDialog(BaseActivity activity) {
        super(activity, R.layout.dlg_email);
        // The first field is prefilled with the address saved last time.
        emailInput.setText(PrefManager.instance.getString("email"));
        confirmInput = contentView.findViewById(R.id.et_2);
        errorText = contentView.findViewById(R.id.tv_err_tip);
        normalTip = contentView.findViewById(R.id.lay_normal_tip);
        errorTip = contentView.findViewById(R.id.lay_err_tip);
        yesButton = contentView.findViewById(R.id.lay_yes);
        noButton = contentView.findViewById(R.id.lay_no);
        normalTip.setOnClickListener(this);
        errorTip.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setContentView(contentView);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.daMask)));
        setAnimationStyle(R.style.pop_anim_bottom_style);
        showAt(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        // The two tip layouts also send clicks here, but they match no case, so they do nothing.
        switch (v.getId()) {
            case R.id.lay_yes:
                String emailAddress = emailInput.getText().toString().trim();
                String confirmEmail = confirmInput.getText().toString().trim();
                // Validity is checked before the match, so an invalid first address shows the
                // invalid-address error even when the two entries also differ.
                if (!EmailValidator.isValid(emailAddress)) {
                    normalTip.setVisibility(View.GONE);
                    errorTip.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.email_err_invalid);
                    return;
                } else if (!emailAddress.equals(confirmEmail)) {
                    normalTip.setVisibility(View.GONE);
                    errorTip.setVisibility(View.VISIBLE);
                    errorText.setText(R.string.email_err_no_match);
                    return;
                } else {
                    // After saving there is no break, so control falls into the lay_no case and
                    // the popup is dismissed.
                    PrefManager.instance.putString("email", emailAddress);
                    normalTip.setVisibility(View.VISIBLE);
                    errorTip.setVisibility(View.GONE);
                }
            case R.id.lay_no:
                dismissSafely();
                break;
        }
    }
}
