/*
 * Runs the junk scan screen. initView builds the category model, binds it to the list adapter and
 * starts a JunkScanTask on it, and refresh() repaints the checked and total sizes from the model's
 * summary each time it is called. While the task runs, tapping the bottom bar stops it. Once the
 * task reports cancelled, refresh marks the scan finished, so the next tap hands the model to the
 * DOING fragment. onDestroy stops the task so it does not outlive the screen.
 */
package clean.antivirus.ui.booster;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.adapter.JunkListAdapter;
import clean.antivirus.data.SizeInfo;
import clean.antivirus.junk.JunkCategories;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.task2.JunkScanTask;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.base.BaseRefreshFragment;
import clean.antivirus.view.other.RippleBg;

public class JunkScanFragment extends BaseRefreshFragment {
    private TextView checkLen;
    private TextView checkUnit;
    private ListView junkList;
    private JunkListAdapter junkAdapter;
    private TextView checkTip;
    private TextView scanLen;
    private RippleBg rippleBg;
    private LinearLayout cleanBar;
    private TextView toCleanText;
    private JunkScanTask junkScanTask;
    private JunkCategories junkData;
    /**
     * Set only by refresh once the task reports cancelled; onClick reads it to decide whether the
     * clean bar stops the scan or starts cleaning.
     */
    private boolean scanFinished = false;

    @Override
    public void onDestroy() {
        ProgressTask.stopTask(junkScanTask);
        super.onDestroy();
    }

    @Override
    public void refresh() {
        super.refresh();
        // The summary is recomputed from scanConfig on every call, and the adapter is built on the
        // same scanConfig, so selection changes made in the list show up in these totals.
        SizeInfo infos = junkData.scanConfig.summarize().format(1);
        checkLen.setText(infos.checkedLen);
        checkUnit.setText(infos.checkedUnit);
        scanLen.setText(getTextSafe(R.string.total) + infos.totalLen + infos.totalUnit);
        // cancelled is the only finish signal checked here, so stopping the task from the clean
        // bar also moves the screen to its finished state: the ripple stops and the bar shows the
        // clean label with the checked size.
        if (junkScanTask.cancelled) {
            visibleToUser = true;
            rippleBg.stopRipple();
            scanFinished = true;
            toCleanText.setText(String.format(getTextSafe(R.string.clean_format),
                    infos.checkedLen + infos.checkedUnit));
            cleanBar.setBackgroundResource(R.drawable.lay_trans_lidrak_s);
        } else {
            cleanBar.setBackgroundResource(R.color.hui0);
        }
        junkAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView(String title, int layoutId) {
        super.initView("Junk", R.layout.frag_junk);
        setTextRes(R.id.tv_header_title, R.string.junkclean);
        findAndListen(R.id.lay_back);

        findAndListen(R.id.lay_header_opt);
        setImageRes(R.id.iv_header_opt, R.mipmap.i_ignorelist);

        rippleBg = (RippleBg) findView(R.id.ripple_bg);
        rippleBg.startRipple();

        checkLen = (TextView) findView(R.id.tv_checkLen);
        checkUnit = (TextView) findView(R.id.tv_checkUnit);
        checkTip = (TextView) findView(R.id.tv_checkTip);
        scanLen = (TextView) findView(R.id.tv_scanLen);

        cleanBar = (LinearLayout) findAndListen(R.id.lay_to_clean);
        toCleanText = (TextView) findView(R.id.tv_to_clean);

        // One junkData object backs the adapter, the scan task and later the DOING fragment, so
        // scan results and the user's selections live in a single model.
        junkData = new JunkCategories(activity, new clean.antivirus.data.FileTree());
        junkList = (ListView) findView(R.id.lv);
        junkList.setAdapter(junkAdapter = new JunkListAdapter(activity, junkData.scanConfig, this));

        junkScanTask = new JunkScanTask(activity, junkData);
        // The task starts last, after every view that refresh() touches has been bound.
        ProgressTask.executeTask(junkScanTask, new Object[0]);
    }



    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.lay_back) {
            intent = new Intent(activity, HomeActivity.class);
        } else if (id == R.id.lay_header_opt) {
            intent = new Intent(activity, IgnoresActivity.class);
        }else if (id == R.id.lay_to_clean) {
            // Before the scan finishes, the bar only stops the task; the cancelled state that
            // follows lets the next refresh switch the bar into its clean mode.
            if (!scanFinished) {
                junkScanTask.stop();
            } else {
                // Passes the scanned model, with the user's selections, to the fragment registered
                // as DOING.
                activity.getFragment("DOING").setParams(new Object[]{junkData});
            }
            return;
        }else {
            return;
        }
        // Only the back and ignore-list branches reach here; each starts its target activity and
        // then closes this one.
        startActivity(intent);
        activity.finish();
    }
}
