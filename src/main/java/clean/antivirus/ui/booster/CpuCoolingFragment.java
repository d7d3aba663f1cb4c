/*
 * Plays a repeating sliding-line animation while a ProcessScanTask runs. It then copies two counts
 * from the task into CpuCoolActivity and switches the activity to RESULT. Each refresh checks the
 * task's cancelled flag, and once that flag is set the switch is posted through the handler. The
 * delay keeps the whole animation on screen for at least minDuration milliseconds. Destroying the
 * fragment stops the task and drops any switch still pending.
 */
package clean.antivirus.ui.booster;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.task2.ProcessScanTask;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.util.AnimationUtil;
import clean.antivirus.util.DisplayUtil;

public class CpuCoolingFragment extends clean.antivirus.ui.base.BaseRefreshFragment {
    private ProcessScanTask coolTask;
    private LinearLayout coolingLine;
    private long startTime;
    private long minDuration = 2100;//降温动画最少播放时长

    @Override
    public void onDestroy() {
        ProgressTask.stopTask(coolTask);
        // Without removing message 0, a delayed switch could fire after this fragment is gone.
        handler.removeMessages(0);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void refresh() {
        super.refresh();
        if (coolTask.cancelled) {
            refreshBlocked = true;
            // For example, a task done after 800 ms posts the switch with a 1300 ms delay, while
            // one done after 2500 ms sends it at once.
            long usedTime = System.currentTimeMillis() - startTime;
            if (usedTime > minDuration) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessageDelayed(0, minDuration - usedTime);
            }
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // foundCount becomes the "before" figure, and tempDrop is killedCount minus foundCount
            // exactly as computed here.
            CpuCoolActivity.tempBefore = coolTask.foundCount;
            CpuCoolActivity.tempDrop = coolTask.killedCount - coolTask.foundCount;
            activity.getFragment("RESULT");
        }
    };

    @Override
    protected void initView(String title, int layoutResID) {
        super.initView("CPUCooler-ing", R.layout.frag_cpucool_ing);

        startTime = System.currentTimeMillis();

        coolingLine = (LinearLayout) findView(R.id.lay_line);
        int height = getResources().getDisplayMetrics().heightPixels;
        // The offset is half the screen height plus 40 dp, and the slide runs from minus to plus
        // this value.
        int lineOffset = height / 2 + DisplayUtil.dpToPx(40.0F);
        coolingLine.startAnimation(AnimationUtil.createRepeatingSlide(1100, -lineOffset, lineOffset));

        ProgressTask.executeTask(coolTask = new ProcessScanTask(activity));
    }
}
