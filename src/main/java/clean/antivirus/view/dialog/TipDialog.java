/*
 * Reusable full-screen confirmation popup with a title, HTML info text, a no button, an optional
 * yes button and an optional check row. The constructor only builds it, so callers must call bind
 * with a TipListener and TipData, then show it, for example with showAt. A click on either button
 * forwards to the listener, then dismisses. showCheck shows and fills the check row and returns it
 * to the caller.
 */
package clean.antivirus.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.junk.AppExitHelper;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BasePopup;

public class TipDialog extends BasePopup {

    private TipListener listener;
    /**
     * Public and true by default; within this class only showCheck assigns it.
     */
    public boolean checked = true;
    private ImageView tintIcon, appIcon;
    private TextView titleView, infoView, yesView, noView, checkTipView;
    private LinearLayout yesLayout, noLayout, checkLayout;
    public ImageView checkIcon;

    public TipDialog(Context context) {
        super(context, R.layout.dlg_tip);

        tintIcon = contentView.findViewById(R.id.iv_ico_tint);
        appIcon = contentView.findViewById(R.id.iv_ico_app);
        titleView = contentView.findViewById(R.id.tv_title);
        infoView = contentView.findViewById(R.id.tv_info);
        yesView = contentView.findViewById(R.id.tv_yes);
        noView = contentView.findViewById(R.id.tv_no);
        checkLayout = contentView.findViewById(R.id.lay_check);
        noLayout = contentView.findViewById(R.id.lay_no);
        yesLayout = contentView.findViewById(R.id.lay_yes);

        // Only the two button rows get this popup as their listener; the check row gets none here.
        noLayout.setOnClickListener(this);
        yesLayout.setOnClickListener(this);


        checkIcon = contentView.findViewById(R.id.iv_check);
        checkTipView = contentView.findViewById(R.id.tv_check_tip);

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.liMask)));
        setAnimationStyle(R.style.pop_anim_bottom_style);
    }

    /**
     * The tip is parsed as HTML. The row is returned because this class attaches no click handling
     * to it.
     */
    public LinearLayout showCheck(String tip, int iconRes, boolean checked) {
        this.checked = checked;
        checkLayout.setVisibility(View.VISIBLE);
        checkTipView.setText(Html.fromHtml(tip));
        checkIcon.setImageResource(iconRes);
        return checkLayout;
    }

    public TipDialog bind(TipListener listener, TipData data) {
        this.listener = listener;

        // An iconRes of 0 leaves the tint icon as the layout sets it. Views here are only ever
        // made VISIBLE, so calling bind again cannot hide an icon shown by an earlier bind.
        if (data.iconRes != 0) {
            tintIcon.setImageResource(data.iconRes);
            tintIcon.setVisibility(View.VISIBLE);
        }
        // A non-null URL is loaded into the app icon through AppExitHelper.loadIcon.
        if (data.imageUrl != null) {
            AppExitHelper.loadIcon(appIcon, data.imageUrl, true);
            appIcon.setVisibility(View.VISIBLE);
        }

        titleView.setText(data.title);
        // Info is parsed as HTML, so tags such as "<br>" from callers become formatting.
        infoView.setText(Html.fromHtml(data.info));
        noView.setText(data.noText);
        // A null yesText hides the yes row for single-button dialogs such as WarningHelper's.
        if (data.yesText == null) {
            yesLayout.setVisibility(View.GONE);
        } else {
            yesLayout.setVisibility(View.VISIBLE);
            yesView.setText(data.yesText);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // dismissSafely runs after any click, even when no listener is bound.
        if (listener != null) {
            switch (v.getId()) {
                case R.id.lay_no:
                    listener.onNo();
                    break;
                case R.id.lay_yes:
                    listener.onYes();
                    break;
            }
        }
        dismissSafely();
    }

    public interface TipListener {
        void onNo();

        void onYes();
    }

    /**
     * Values read by bind: an iconRes of 0, a null imageUrl or a null yesText each leaves that
     * element out.
     */
    public static class TipData {
        int iconRes;
        String imageUrl;
        String title;
        String info;
        String noText;
        String yesText;

        public TipData(int iconRes, String imageUrl, String title, String info, String noText, String yesText) {
            this.iconRes = iconRes;
            this.imageUrl = imageUrl;
            this.title = title;
            this.info = info;
            this.noText = noText;
            this.yesText = yesText;
        }
    }
}
