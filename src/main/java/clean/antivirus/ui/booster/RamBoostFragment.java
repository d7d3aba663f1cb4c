/*
 * Drives the RAM boost progress screen. setParams receives the process tree to boost and records
 * the start time, and tryStartBoost launches a RamBoostTask once both the activity and that tree
 * are available, showing the rocket animation. refresh stores the formatted byte count on
 * RamActivity. After the task is cancelled, refresh schedules a handler message so the rocket
 * stays visible for at least 1.8 s before the result fragment opens. The freed amount is handed on
 * through RamActivity's static fields.
 */
package clean.antivirus.ui.booster;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import clean.antivirus.data.FileTree;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.task.CountingTask;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.task2.RamBoostTask;
import clean.antivirus.ui.base.BaseRefreshFragment;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.view.other.FlyView;

public class RamBoostFragment extends BaseRefreshFragment {
    private FlyView flyRocket;
    protected CountingTask boostTask;
    private FileTree processOptions;

    /**
     * Called from both onResume and setParams, so whichever comes last supplies what is missing;
     * the null check on boostTask stops a second call from starting a second task. If
     * processOptions is still null, the rocket is shown but no task starts, and a later call can
     * retry.
     */
    private void tryStartBoost() {
        if (activity != null && boostTask == null) {
            flyRocket.show();
            startBoostTask();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        tryStartBoost();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Written on every refresh so RamResultFragment reads the latest split size when it
        // becomes visible.
        RamActivity.sizeUnits = SizeFormatter.splitSizeUnit(boostTask.bytes, 1);
        if (boostTask.cancelled) {
            refreshBlocked = true;
            // keep the rocket animation on screen for at least 1.8 s
            long elapsed = System.currentTimeMillis() - startTime;
            // For example, with 500 ms elapsed the message is delayed 1300 ms; after 2000 ms
            // elapsed it is sent with no delay.
            handler.sendEmptyMessageDelayed(0, elapsed > 1800 ? 0 : 1800 - elapsed);
        }
    }

    @Override
    protected void initView(String title, int layoutId) {
        super.initView("Ram-ing", R.layout.frag_ram_doing);
        RamActivity.lastRamTime = System.currentTimeMillis();
        setTextRes(R.id.tv_header_title, R.string.ramboost);
        findAndListen(R.id.lay_back);
        setImageAndListen(R.id.iv_header_opt, R.mipmap.i_ignorelist);
        flyRocket = (FlyView) findView(R.id.fly_rocket);
    }



    /**
     * Set in setParams rather than at view creation, so the 1.8 s minimum counts from when the
     * boost was requested.
     */
    private long startTime;

    @Override
    public void setParams(Object... args) {
        if (args != null) {
            processOptions = (FileTree) args[0];
        }
        startTime = System.currentTimeMillis();
        tryStartBoost();
    }

    protected void startBoostTask() {
        if (processOptions != null) {
            boostTask = new RamBoostTask(activity, processOptions);
            ProgressTask.executeTask(boostTask, new Object[0]);
        }
    }

    /**
     * Message 0 is the only one sent, from refresh; it hides the rocket and opens the result.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                flyRocket.hide();
                openResult();
            }
        }
    };

    protected void openResult() {
        // The cast holds because startBoostTask, the only assignment of boostTask in this class,
        // always creates a RamBoostTask.
        RamActivity.ramCount = ((RamBoostTask) boostTask).freed;
        activity.getFragment("RESULT");
    }

    @Override
    public void onClick(View v) {
        // Back only closes the activity; the ignore-list button first opens IgnoresActivity and
        // then closes it too; any other view is ignored.
        switch (v.getId()) {
            case R.id.lay_back:
                break;
            case R.id.iv_header_opt:
                startActivity(new Intent(activity, IgnoresActivity.class));
                break;
            default:
                return;
        }
        activity.finish();
    }
}
