/*
 * Guards the app-lock screen and hosts its single AppLockFragment in the pager. initLayout first
 * checks for a stored pattern and a recent unlock. If no usable pattern exists it goes to
 * GuestLockSetActivity, and if the unlock is stale it goes to AppUnLockActivity. Only when both
 * checks pass does it build the header and start an AppUsageCleanTask that reports back through
 * onEvent. onEvent forwards each event to the fragment and records whether usageStats is still
 * empty, which onResume uses on Lollipop and later to restart the activity.
 */
package clean.antivirus.ui.app;

import android.app.usage.UsageStats;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.task2.AppUsageCleanTask;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.ui.base.BasePagerActivity;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.ui.base.ProgressListener;
import clean.antivirus.ui.other.GuestLockSetActivity;
import clean.antivirus.view.dialog.EmailDialog;
import clean.antivirus.view.dialog.LockSettingsDialog;

import java.util.ArrayList;
import java.util.List;

public class AppLockActivity extends BasePagerActivity implements ProgressListener {
    /**
     * Static so that AppUnLockActivity can stamp it before starting this screen and the value
     * outlives individual instances.
     */
    public static long unlockTime;
    private AppLockFragment lockFragment;
    /**
     * Static, so the email prompt check runs once per process rather than once per instance of
     * this activity.
     */
    private static boolean firstResume = true;
    public List<UsageStats> usageStats = new ArrayList<UsageStats>();
    private AppUsageCleanTask loader;
    private boolean needsRefresh = false;

    @Override
    public void onEvent(final int event, final Object obj) {
        for (int i = 0; i < fragments.size(); i++) {
            ((AppLockFragment) fragments.get(i)).onEvent(event, obj);
        }
        // Recomputed after every event: if events have arrived but usageStats is still empty, the
        // next onResume restarts the screen.
        needsRefresh = (usageStats.size() == 0);
    }

    @Override
    protected void initLayout(final String screenName, final int layoutId) {
        fragments.add(lockFragment = new AppLockFragment());
        super.initLayout(null, R.layout.activity_header_pager);
        // A null stored pattern, or one shorter than four characters after trimming, counts as
        // unset; finish() runs first so this screen is not left in the back stack under the setup
        // screen.
        if (PrefManager.instance.getString("applock") == null || PrefManager.instance.getString("applock").trim().length() < 4) {
            finish();
            startActivity(new Intent(this, GuestLockSetActivity.class));
            return;
        }
        // ask for the pattern again when the last unlock is older than 15 seconds
        if (System.currentTimeMillis() - unlockTime > 15000) {
            // For example, an unlock 10000 ms ago passes, one 20000 ms ago lands here; unlockTime
            // starts at 0, so the first open in a process always lands here, and the FROM extra
            // makes AppUnLockActivity return here on success.
            finish();
            final Intent intent = new Intent(this, AppUnLockActivity.class);
            intent.putExtra("FROM", "APP_LOCK");
            startActivity(intent);
            return;
        }

        viewPager.setOffscreenPageLimit(1);
        setCurrentPage(0);
        this.setTextRes(R.id.tv_header_title, R.string.applock);
        this.setImageRes(R.id.iv_header_opt, R.mipmap.i_settings);
        this.findAndListen(R.id.lay_back);
        this.findAndListen(R.id.lay_header_opt);
        this.setBackgroundRes(R.id.v_shawdow_down, R.mipmap.i_shadow_down);
        // The task receives this activity as listener and the shared usageStats list that the
        // fragment also reads.
        ProgressTask.executeTask(loader = new AppUsageCleanTask(this, this, usageStats), new Object[0]);
    }

    @Override
    public void setCurrentPage(final int pageIndex) {
        super.setCurrentPage(pageIndex);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.lay_header_opt:
                new LockSettingsDialog(AppLockActivity.this, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the restart branch runs, the email check is skipped and waits for a later resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && needsRefresh) {
            needsRefresh = false;
            restartActivity();
        } else if (firstResume) {
            firstResume = false;
            if (PrefManager.instance.getString("email") == null) {
                emailPromptHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending prompt so no dialog is built for an activity that is already destroyed.
        emailPromptHandler.removeMessages(0);
        super.onDestroy();
    }

    private final Handler emailPromptHandler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            new EmailDialog(AppLockActivity.this);
        }
    };
}
