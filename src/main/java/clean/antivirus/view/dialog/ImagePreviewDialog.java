/*
 * Shows an image file full screen in a gesture view. show() puts the path in the title and starts
 * a background thread that decodes a bitmap sized against the display, and a Handler then sets it
 * on the image view on the main thread. Tapping the option icon calls the listener; any click
 * closes the popup, and dismiss() recycles the bitmap.
 */
package clean.antivirus.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BasePopup;
import clean.antivirus.util.BitmapUtil;
import com.alexvasilkov.gestures.views.GestureImageView;

public class ImagePreviewDialog extends BasePopup {

    private TextView titleView;
    private GestureImageView imageView;
    private ImageActionListener callback;
    private Thread loadThread;

    private String imagePath;
    /**
     * Written by the loader thread and read by the handler and by dismiss().
     */
    private Bitmap bitmap;

    /**
     * The message content is ignored; any message sets the current bitmap. The handler runs on the
     * looper of the thread that built the popup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            imageView.setImageBitmap(bitmap);
        }
    };

    public ImagePreviewDialog(Activity activity) {
        super(activity, R.layout.dlg_img);
        titleView = contentView.findViewById(R.id.tv_title);
        imageView = contentView.findViewById(R.id.iv_image);
        contentView.findViewById(R.id.iv_opt).setOnClickListener(this);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
        // With outside touches enabled, a tap outside the content can close the popup.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.daMask)));
        setAnimationStyle(R.style.pop_anim_left_right_style);
    }

    /**
     * Returns this so the call can be chained. Each call starts a new loader thread, and
     * loadThread keeps only the latest one.
     */
    public ImagePreviewDialog show(ImageActionListener callback, String imagePath) {
        this.imagePath = imagePath;
        this.callback = callback;
        titleView.setText(this.imagePath);
        (loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics dm = new DisplayMetrics();
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
                // BitmapUtil is asked for a version of the file sized against the screen's width
                // and height in pixels.
                bitmap = BitmapUtil.decodeSampled(ImagePreviewDialog.this.imagePath, dm.widthPixels, dm.heightPixels);
                handler.sendEmptyMessage(0);
            }
        })).start();
        return this;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
            // The bitmap is recycled only once and then set to null, so a second dismiss() skips
            // this step.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
                System.gc();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        // Only the option icon calls the listener, and only when one was given; a click on any
        // view closes the popup.
        if (callback != null && v.getId() == R.id.iv_opt) {
            callback.onOptionClick();
        }
        dismissSafely();
    }

    public interface ImageActionListener {
        void onOptionClick();
    }
}
