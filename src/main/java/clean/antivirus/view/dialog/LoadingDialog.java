/*
 * Shows a full-screen popup over a mask color, with a progress bar and an optional tip text. It
 * takes no focus and ignores clicks, so callers show and dismiss it through BasePopup.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BasePopup;

public class LoadingDialog extends BasePopup {

    private ContentLoadingProgressBar progressBar;
    /**
     * Field initializers run after the BasePopup constructor returns, so contentView already
     * exists when this lookup runs.
     */
    private TextView tvTip = contentView.findViewById(R.id.tv_tip);

    public LoadingDialog(Activity activity, int resId) {
        super(activity, R.layout.dlg_doing);
        // Only a positive resource id replaces the tip, so 0 keeps the text from the layout.
        if (resId > 0) {
            tvTip.setText(resId);
        }
        progressBar = contentView.findViewById(R.id.pbar_doing);
        progressBar.show();
        // Without focus, key events such as Back go to the activity underneath rather than to this
        // popup.
        setFocusable(false);
        setOutsideTouchable(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.mask)));
    }

    @Override
    public void onClick(View v) {
    }
}
