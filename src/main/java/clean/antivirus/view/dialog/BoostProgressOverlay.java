/*
 * Runs a full-screen overlay window while the packages in AppRepository.pkgList are handed one at
 * a time to KillAccessibilityService, showing each app's name, icon and a running count. A Handler
 * drives the run. Message 1 starts the next package and re-arms itself after 1800 ms, or queues
 * message 2 once the list is used up. Message 2 opens the result screen, clears the repository and
 * schedules message 3, which tears the overlay down. A "com.clean.one.finish" broadcast shortens
 * the wait to 200 ms, and the static isShowing flag stops a second overlay from showing while one
 * is active.
 */
package clean.antivirus.view.dialog;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import clean.antivirus.data.AppRepository;
import clean.antivirus.data.FileNode;
import clean.antivirus.junk.AppExitHelper;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.assist.KillAccessibilityService;
import clean.antivirus.ui.booster.DeepBoostResultActivity;
import clean.antivirus.util.ActivityUtil;
import clean.antivirus.util.DisplayUtil;
import clean.antivirus.util.ThemeColor;
import clean.antivirus.view.shape.CircleDrawable;

/**
 * Create this on the main thread and call show() next: the constructor registers the receiver at
 * once, and every path through show() either unregisters it or leads to teardown.
 */
public class BoostProgressOverlay implements View.OnClickListener {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View overlayView;
    private Activity activity;
    private LinearLayout layBack;
    private LinearLayout layAppIcon;
    private LinearLayout layToStop;

    private ImageView iconView1;
    private ImageView iconView2;
    /**
     * Distance the icons slide, set to one fifth of the screen width; on a 1080 px wide screen
     * that is 216 px.
     */
    private int iconOffset;

    private TextView tvCurApp;
    private TextView tvCurProgress;

    private FinishReceiver finishReceiver;
    /**
     * Index of the next package to read. It is incremented right after the read, so after the step
     * for index 0 it holds 1, which is also the 1-based position shown in the count.
     */
    private int nextIndex = 0;
    private int curPos = 0;
    private int total = 0;

    /**
     * Static, so it is shared by every instance. show() sets it and finishWithDelay() clears it.
     */
    public static boolean isShowing = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the overlay, so every
     * view update below runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // The size is read again on each step, so a list that changes during the run
                    // is seen. An index below zero or past the end ends the run.
                    int size = AppRepository.pkgList.size();
                    if (nextIndex < 0 || size <= nextIndex) {
                        // Clearing killing before finishing tells the service to stop acting on
                        // packages.
                        KillAccessibilityService.killing = false;
                        handler.removeMessages(2);
                        handler.sendEmptyMessage(2);
                        break;
                    } else {
                        // With three packages, the steps read indices 0, 1 and 2 and show 1/3, 2/3
                        // and 3/3; the fourth message 1 finds nextIndex 3 equal to the size and
                        // finishes.
                        String pkg = AppRepository.pkgList.get(nextIndex++);
                        KillAccessibilityService.startKill(activity, pkg);
                        updateProgress(pkg, size, nextIndex);
                        // Removing any pending message 1 before posting keeps only one timer. The
                        // 1800 ms delay moves on to the next package when no finish broadcast
                        // arrives first.
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 1800);
                        break;
                    }
                }
                case 2: {
                    finishWithDelay(1000);
                    break;
                }
                case 3: {
                    // Each teardown step has its own try, so a failure in one step does not skip
                    // the others. The receiver was registered in the constructor and is
                    // unregistered here once the overlay has shown.
                    try {
                        activity.unregisterReceiver(finishReceiver);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        activity.sendBroadcast(new Intent("com.clean.all.finish"));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        windowManager.removeView(overlayView);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    try {
                        activity.finish();
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast replaces the remaining part of the 1800 ms wait with 200 ms, so the
            // next package starts soon after the service reports that it is done.
            switch (intent.getAction()) {
                case "com.clean.one.finish":
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 200);
                default:
                    break;
            }
        }

        public FinishReceiver(Activity activity) {
            register(activity);
        }

        public void register(Activity activity) {
            // Registered as soon as the overlay is constructed. An overlay that shows unregisters
            // it at message 3, and show() does so where it returns without showing.
            activity.registerReceiver(this, new IntentFilter("com.clean.one.finish"));
        }
    }


    public BoostProgressOverlay(Activity activity) {
        this.activity = activity;
        // The window comes from the application context's window manager. It fills the screen,
        // blurs and dims what lies behind it, and with FLAG_NOT_FOCUSABLE it takes no key input.
        windowManager = (WindowManager) this.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_BLUR_BEHIND
                | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        overlayView = LayoutInflater.from(this.activity).inflate(R.layout.deepboost_win_tip, null);
        overlayView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        layBack = overlayView.findViewById(R.id.lay_back);
        layBack.setOnClickListener(this);
        layAppIcon = overlayView.findViewById(R.id.lay_app_ico);
        layToStop = overlayView.findViewById(R.id.lay_to_stop);
        layToStop.setBackgroundColor(ThemeColor.getMainColor(this.activity));
        layToStop.setOnClickListener(this);
        
        layAppIcon.setBackgroundDrawable(CircleDrawable.create(ContextCompat.getColor(this.activity, R.color.trans), ThemeColor.getMainColor(this.activity), DisplayUtil.dpToPx(200.0F), DisplayUtil.dpToPx(4.0F)));

        iconView1 = overlayView.findViewById(R.id.iv_app_ico1);
        iconView2 = overlayView.findViewById(R.id.iv_app_ico2);
        tvCurApp = overlayView.findViewById(R.id.tv_cur_app);
        tvCurProgress = overlayView.findViewById(R.id.tv_cur_progress);

        // Used in updateProgress() as the slide distance for both icon views.
        iconOffset = this.activity.getResources().getDisplayMetrics().widthPixels / 5;
        finishReceiver = new FinishReceiver(this.activity);
    }

    /**
     * The checks run in order. If an overlay is already showing, or the activity is finishing, the
     * receiver is unregistered and nothing is shown; otherwise the window is added and the first
     * step is posted at once.
     */
    public void show() {
        if (isShowing) {
            activity.unregisterReceiver(finishReceiver);
            return;
        }
        if (activity == null) {
            return;
        }
        try {
            if (activity.isFinishing()) {
                activity.unregisterReceiver(finishReceiver);
                return;
            }
        }catch (Exception e){
        }
        // A failure in addView is swallowed and the run still starts, so packages are still
        // processed even when the window did not appear.
        isShowing = true;
        try {
            windowManager.addView(overlayView, layoutParams);
        } catch (Exception ignored) {
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * isShowing is cleared first, so a new overlay may show while this one waits for teardown. The
     * result activity is started with FLAG_ACTIVITY_NEW_TASK and the repository is cleared before
     * message 3 is queued.
     */
    public void finishWithDelay(int delayMillis) {
        isShowing = false;
        try {
            Intent intent = new Intent(activity, DeepBoostResultActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            ActivityUtil.startActivitySafely(activity, intent);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        AppRepository.clearAll();
        handler.sendEmptyMessageDelayed(3, delayMillis);
    }

    /**
     * total and curPos come from the handler, and the count reads as "curPos/total", for example
     * "2/5". When the package has no node, its package name is shown and both icons are left as
     * they are.
     */
    public void updateProgress(String pkg, int total, int curPos) {
        FileNode element = AppRepository.nodes.get(pkg);
        this.total = total;
        this.curPos = curPos;
        tvCurProgress.setText(this.curPos + "/" + this.total);
        if (element != null) {
            tvCurApp.setText(element.getName());
            // The two icon views take turns sliding in, so each app gets a fresh transition
            ImageView imageView;
            // Position 1 is odd and brings in iconView1 while iconView2 slides right and fades;
            // position 2 is even and does the reverse. Each animation lasts 200 ms.
            if (this.curPos % 2 == 0) {
                ObjectAnimator.ofFloat(iconView2, "translationX", -iconOffset, 0.0f).setDuration(200).start();
                ObjectAnimator.ofFloat(iconView2, "alpha", 0.0f, 1.0f).setDuration(200).start();
                ObjectAnimator.ofFloat(iconView1, "translationX", 0.0f, iconOffset).setDuration(200).start();
                ObjectAnimator.ofFloat(iconView1, "alpha", 1.0f, 0.0f).setDuration(200).start();
                imageView = iconView2;
            } else {
                ObjectAnimator.ofFloat(iconView1, "translationX", -iconOffset, 0.0f).setDuration(200).start();
                ObjectAnimator.ofFloat(iconView1, "alpha", 0.0f, 1.0f).setDuration(200).start();
                ObjectAnimator.ofFloat(iconView2, "translationX", 0.0f, iconOffset).setDuration(200).start();
                ObjectAnimator.ofFloat(iconView2, "alpha", 1.0f, 0.0f).setDuration(200).start();
                imageView = iconView1;
            }
            // The icon is loaded into whichever view just faded in, looked up by the node's title.
            AppExitHelper.loadIcon(imageView, element.getTitle(), true);
        } else {
            tvCurApp.setText(pkg);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons end the run early, and any other view is ignored. The pending step is
        // dropped and killing ends, so no later app is stopped; removing message 2 first keeps
        // only one finish queued.
        switch (v.getId()) {
            case R.id.lay_back:
                break;
            case R.id.lay_to_stop:
                break;
            default:
                return;
        }
        KillAccessibilityService.killing = false;
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
    }
}
