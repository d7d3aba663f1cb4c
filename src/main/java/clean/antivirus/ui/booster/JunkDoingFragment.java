/*
 * Runs a JunkCleanTask over the junk categories passed in through notifyEvent, showing progress as
 * a percentage bar and a cleaned size. The task starts once both the activity and the categories
 * are present. Each refresh, with refreshInterval set to 80, updates the bar and
 * JunkActivity.sizeUnits. When the task is missing, cancelled or near 100%, refresh shows the rate
 * dialog and switches to RESULT. The header can open the ignore list, which also closes the
 * activity.
 */
package clean.antivirus.ui.booster;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import clean.antivirus.junk.JunkCategories;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.task2.JunkCleanTask;
import clean.antivirus.task.CountingTask;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.dialog.RateDialog;
import clean.antivirus.view.other.FinishProgress;

public class JunkDoingFragment extends clean.antivirus.ui.base.BaseRefreshFragment {
    protected LinearLayout countLayout;
    protected ViewGroup adContainer;
    protected TextView sizeText, unitText, tipText;
    protected CountingTask junkTask;
    private FinishProgress progressView;
    private JunkCategories junkInfo;

    private void startTask() {
        // Starts only once, and only when both the activity and junkInfo are present. onResume and
        // notifyEvent may arrive in either order.
        if (activity != null && junkTask == null && junkInfo != null) {
            ProgressTask.executeTask(junkTask = new JunkCleanTask(activity, junkInfo));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startTask();
    }

    @Override
    public void refresh() {
        super.refresh();
        float progress;
        boolean cancelled = junkTask != null && junkTask.cancelled;
        // With no task yet, refresh shows 0 B and then finishes at once, because the check below
        // treats a null task as done.
        if (junkTask == null) {
            JunkActivity.sizeUnits = new String[]{"0", "B"};
            progress = 0;
        } else {
            // Percentage of bytes over totalBytes. For example, 30 and 120 give 25.
            progress = junkTask.bytes * 100.0f / junkTask.totalBytes;
            // splitSizeUnit returns a number and a unit, which go to the two text views below.
            JunkActivity.sizeUnits = SizeFormatter.splitSizeUnit(junkTask.bytes, 1);
        }
        progressView.setProgress(progress);
        sizeText.setText(JunkActivity.sizeUnits[0]);
        unitText.setText(JunkActivity.sizeUnits[1]);

        // Stopping at 99.99 lets float rounding still end the run. If totalBytes is 0, progress is
        // NaN when bytes is 0, which fails this test, and infinity otherwise, which passes.
        if (junkTask == null || cancelled || progress >= 99.99f) {
            refreshBlocked = true;
            finishJunk();
        }
    }

    @Override
    protected void initView(String title, int layoutResID) {
        refreshInterval = 80;
        super.initView("Junk-ing", R.layout.frag_junk_doing);

        // Stamped as soon as cleaning starts, so JunkActivity shows RESULT directly if reopened
        // within 15 seconds.
        JunkActivity.lastJunkTime = System.currentTimeMillis();
        setTextRes(R.id.tv_header_title, R.string.junkclean);
        findAndListen(R.id.lay_back);
        findAndListen(R.id.lay_header_opt);
        setImageRes(R.id.iv_header_opt, R.mipmap.i_ignorelist);

        progressView = (FinishProgress) rootView.findViewById(R.id.pbar_finish);
        progressView.reset();
        progressView.setProgress(0);

        countLayout = (LinearLayout) findView(R.id.lay_clean_count);
        sizeText = (TextView) findView(R.id.tv_cleanLen);
        unitText = (TextView) findView(R.id.tv_cleanUnit);
        tipText = (TextView) findView(R.id.tv_cleanTip);
        adContainer = (ViewGroup) findView(R.id.lay_native_ad);
    }

    @Override
    public void notifyEvent(Object... args) {
        if (args != null) {
            // Only the first argument is used. A null args array keeps any earlier junkInfo, but
            // still attempts the start.
            junkInfo = (JunkCategories) args[0];
        }
        startTask();
    }

    protected void finishJunk() {
        RateDialog.showRateDialog(activity);
        progressView.setVisibility(View.GONE);
        activity.getFragment("RESULT");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_header_opt:
                // This case falls through into lay_back, so opening the ignore list also finishes
                // the activity.
                startActivity(new Intent(activity, IgnoresActivity.class));
                //打开白名单后同样关闭当前页面
            case R.id.lay_back:
                activity.finish();
                break;
            default:
                break;
        }
    }

}
