/*
 * Shows a guide layout as a toast-type window that floats over other apps for a few seconds. The
 * constructor builds the window params, inflates the layout and posts message 1. One second later
 * the handler adds the view and schedules message 0, which removes it six seconds after that.
 * Tapping the close image removes the view at once, and any error from a later add or remove is
 * swallowed.
 */
package clean.antivirus.view.dialog;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import clean.antivirus.security.viruscleaner.R;

public class AccessGuideWindow implements View.OnClickListener {
    private LayoutInflater inflater;
    private View guideView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ImageView closeButton;

    /**
     * A Handler built without a Looper binds to the looper of the constructing thread, so this
     * object must be created on a thread that has one.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 0:
                        windowManager.removeView(guideView);
                        break;
                    case 1:
                        windowManager.addView(guideView, layoutParams);
                        messageHandler.sendEmptyMessageDelayed(0, 6000L);
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    public AccessGuideWindow(Context context, int _unused) {
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        // Not focusable, so key input keeps going to the window underneath while the guide is
        // shown.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.y = 0;
        layoutParams.x = 0;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        guideView = inflater.inflate(R.layout.dlg_usage_accessibility_guide, null);

        closeButton = guideView.findViewById(R.id.iv_opt);
        closeButton.setOnClickListener(this);
        messageHandler.sendEmptyMessageDelayed(1, 1000L);
    }

    private void dismiss() {
        try {
            // Whichever comes second, the close tap or the six-second timeout, finds the view
            // already gone; its remove throws and is ignored.
            windowManager.removeViewImmediate(guideView);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_opt) {
            dismiss();
        }
    }
}
