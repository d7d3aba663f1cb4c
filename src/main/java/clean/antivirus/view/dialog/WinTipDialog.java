/*
 * Confirmation view added straight to the WindowManager as a full-screen TYPE_SYSTEM_ALERT window,
 * rather than a popup tied to an activity. The constructor inflates the layout, wires the clicks
 * and adds the view at once, unless the context is a finishing Activity. bind then fills the texts
 * and sets the listener, and no click does anything until it is set. The check icon toggles a
 * local flag and reports it; yes and no report, then remove the view.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.security.viruscleaner.R;

public class WinTipDialog implements View.OnClickListener {

    private WinTipListener listener;
    /**
     * Starts false and is flipped only by taps on the check icon; the matching icon image is set
     * only after a tap.
     */
    private boolean checked = false;
    private LinearLayout yesLayout, noLayout, checkLayout;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View rootView;
    private ImageView appIcon, checkIcon;
    private TextView titleView, infoView, yesView, noView, checkTipView;

    public WinTipDialog(Context context) {

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // The view is laid out over the whole screen, including the status bar area.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        rootView = LayoutInflater.from(context).inflate(R.layout.dlg_win_tip, null);

        appIcon = rootView.findViewById(R.id.iv_ico_app);
        titleView = rootView.findViewById(R.id.tv_title);
        infoView = rootView.findViewById(R.id.tv_info);
        checkTipView = rootView.findViewById(R.id.tv_check_tip);
        yesView = rootView.findViewById(R.id.tv_yes);
        noView = rootView.findViewById(R.id.tv_no);
        checkLayout = rootView.findViewById(R.id.lay_check);
        checkIcon = rootView.findViewById(R.id.iv_check);
        checkIcon.setOnClickListener(this);
        noLayout = rootView.findViewById(R.id.lay_no);
        yesLayout = rootView.findViewById(R.id.lay_yes);
        noLayout.setOnClickListener(this);
        yesLayout.setOnClickListener(this);
        try{
            // A finishing Activity makes the constructor return before addView, so bind still
            // works but nothing is shown.
            if(context instanceof Activity&&((Activity) context).isFinishing()){
                return;
            }
        }catch (Exception ex){
        }
        try {
            // A failed add, for example when the overlay window type is not permitted, is
            // swallowed, and the caller gets no error.
            windowManager.addView(rootView, layoutParams);
        }catch (Exception ignored){
        }
    }

    public WinTipDialog bind(WinTipListener listener, WinTipData data) {
        this.listener = listener;
        // A null icon falls back to the launcher icon.
        if (data.icon == null) {
            appIcon.setImageResource(R.mipmap.i_launcher);
        } else {
            appIcon.setImageDrawable(data.icon);
        }
        titleView.setText(data.title);
        infoView.setText(Html.fromHtml(data.info));
        // The check tip is set as plain text, while info is parsed as HTML.
        checkTipView.setText(data.checkTip);
        noView.setText(data.noText);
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
        // With no listener a tap does nothing at all, so the view is not removed either.
        if (listener != null) {

            try {
                switch (v.getId()) {
                    case R.id.iv_check:
                        // The flag flips first, then the new value is reported and the icon
                        // updated. For example, false becomes true, onCheckChanged(true) runs, and
                        // i_checked_all is shown.
                        checked = !checked;

                        listener.onCheckChanged(checked);

                        checkIcon.setImageResource(
                                checked ? R.mipmap.i_checked_all : R.mipmap.i_checked_un);

                        break;
                    case R.id.lay_no:
                        // The listener runs before removeView; if it throws, the catch below skips
                        // the removal and the view stays on screen.
                        listener.onNo();

                        windowManager.removeView(rootView);

                        break;
                    case R.id.lay_yes:
                        listener.onYes();

                        windowManager.removeView(rootView);
                        break;
                }
            }catch( Exception e){

            }
        }
    }

    public interface WinTipListener {
        void onCheckChanged(boolean checked);

        void onNo();

        void onYes();
    }

    /**
     * A null icon selects the launcher icon, and a null yesText hides the yes row.
     */
    public static class WinTipData {
        Drawable icon;
        String title;
        String info;
        String checkTip;
        String noText;
        String yesText;

        public WinTipData(Drawable icon, String title, String info, String checkTip, String noText, String yesText) {
            this.icon = icon;
            this.title = title;
            this.info = info;
            this.checkTip = checkTip;
            this.noText = noText;
            this.yesText = yesText;
        }
    }
}
