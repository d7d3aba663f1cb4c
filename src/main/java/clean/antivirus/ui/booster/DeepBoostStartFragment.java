/*
 * Runs a DeepBoostScanTask behind a repeating sliding-line animation. The activity moves to DOING
 * at the first refresh that finds the task cancelled. Unlike the cooling screen there is no
 * minimum animation time, and onDestroy stops the task.
 */
package clean.antivirus.ui.booster;

import android.view.View;
import android.widget.LinearLayout;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.task.DeepBoostScanTask;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.util.AnimationUtil;
import clean.antivirus.util.DisplayUtil;

public class DeepBoostStartFragment extends clean.antivirus.ui.base.BaseRefreshFragment {
    private DeepBoostScanTask boostTask;
    private LinearLayout animLine;

    @Override
    public void onDestroy() {
        ProgressTask.stopTask(boostTask);
        super.onDestroy();
    }

    @Override
    public void refresh() {
        super.refresh();
        if (boostTask.cancelled) {
            refreshBlocked = true;
            activity.getFragment("DOING");
        }
    }

    @Override
    protected void initView(String title, int layoutResID) {
        super.initView("DeepBoost", R.layout.frag_deep_boost);
        animLine = (LinearLayout) findView(R.id.lay_line);

        int height = getResources().getDisplayMetrics().heightPixels;
        int lineOffset = height / 2 + DisplayUtil.dpToPx(40.0F);
        // Each slide lasts 1200 ms, against 1100 ms on the cooling screen, over the same
        // half-screen-plus-40-dp range.
        animLine.startAnimation(AnimationUtil.createRepeatingSlide(1200, -lineOffset, lineOffset));

        ProgressTask.executeTask(boostTask = new DeepBoostScanTask(activity));
    }

    @Override
    public void onClick(View v) {
    }
}
