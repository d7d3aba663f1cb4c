/*
 * Runs the RAM scan screen. A RamScanTask fills selectionOptions, which is linked into ramModel's
 * roots at setup, and refresh() repaints the totals, the select-all icon and the clean bar from
 * ramModel's summary. After the task is cancelled, the clean bar starts the boost, either through
 * the accessibility overlay or by handing ramModel to the DOING fragment. A broadcast receiver
 * registered at setup shows the same overlay when the auth action arrives. onDestroy stops the
 * task and unregisters that receiver.
 */
package clean.antivirus.ui.booster;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.adapter.RamListAdapter;
import clean.antivirus.data.AppRepository;
import clean.antivirus.data.FileNode;
import clean.antivirus.data.FileTree;
import clean.antivirus.data.SizeInfo;
import clean.antivirus.data.SizeSummary;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.assist.KillAccessibilityService;
import clean.antivirus.service.accessibility.AccessibilityUtils;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.task2.RamScanTask;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.base.BaseRefreshFragment;
import clean.antivirus.view.dialog.AccessOpenDialog;
import clean.antivirus.view.dialog.BoostProgressOverlay;
import clean.antivirus.view.dialog.TipDialog;
import clean.antivirus.view.other.RippleBg;

import java.util.Random;

public class RamScanFragment extends BaseRefreshFragment {
    private TextView checkLen;
    private TextView checkUnit;
    private RamListAdapter processAdapter;
    private TextView checkTip;
    private TextView scanLen;
    private ImageView headerOptIcon;
    private RippleBg rippleBg;
    private LinearLayout cleanBar;
    private TextView toCleanText;
    private ImageView checkIcon;
    private RamScanTask ramScanTask;
    private ListView processList;
    private TextView deepBoostTip;
    private FileTree ramModel = new FileTree();
    /**
     * The node shared by the adapter, the scan task and the select-all toggle; ramModel is built
     * around it so summarize() and the DOING fragment see the same data.
     */
    private FileNode selectionOptions = new FileNode();
    /**
     * -1 means not chosen yet; refresh picks the value once and reuses it on later refreshes.
     */
    private int deepBoostCount = -1;

    private AccessibilityAuthReceiver accessibilityReceiver;

    @Override
    public void onDestroy() {
        ProgressTask.stopTask(ramScanTask);
        try {
            // Wrapped because unregisterReceiver throws when the receiver is not registered, for
            // example if initView never ran.
            activity.unregisterReceiver(accessibilityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void refresh() {
        SizeSummary summary = ramModel.summarize();
        SizeInfo infos = summary.format(1);
        checkLen.setText(infos.checkedLen);
        checkUnit.setText(infos.checkedUnit);
        scanLen.setText(getTextSafe(R.string.total) + infos.totalLen + infos.totalUnit);

        // With allocated at 0 the icon is unchecked. When size exceeds allocated (e.g. 100 against
        // 40), the partial icon shows. allocated equal to or above size shows the full icon.
        if (summary.allocated > 0) {
            if (summary.size > summary.allocated) {
                checkIcon.setImageResource(R.mipmap.i_checked_some);
            } else {
                checkIcon.setImageResource(R.mipmap.i_checked_all);
            }
        } else
            checkIcon.setImageResource(R.mipmap.i_checked_un);

        // cancelled is the finish signal; refreshBlocked is set here, and onClick reads it to tell
        // a finished scan from a running one.
        if (ramScanTask.cancelled) {
            refreshBlocked = true;
            rippleBg.stopRipple();
            // Copied to the static AppRepository field so onClick can refuse to clean when nothing
            // is checked.
            AppRepository.checkedCount = summary.checkedCount;
            toCleanText.setText(String.format(getTextSafe(R.string.clean_format),
                    AppRepository.checkedCount));
            cleanBar.setBackgroundResource(R.drawable.lay_trans_lidrak_s);
            if (deepBoostCount == -1) {
                // The deep-boost count is a random pick below summary.count, raised to 1 if it
                // lands on 0. For example, count 5 gives 1 to 4, and an empty scan gives 0.
                deepBoostCount = summary.count > 0 ? new Random().nextInt(summary.count) : 0;
                if (summary.count > 0 && deepBoostCount <= 0) {
                    deepBoostCount = 1;
                }
            }
            deepBoostTip.setVisibility(View.VISIBLE);
            deepBoostTip.setText(Html.fromHtml(String.format(
                    activity.getString(R.string.deepboost_tip_format), deepBoostCount)));
        } else {
            cleanBar.setBackgroundResource(R.color.hui0);
        }
        processAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView(String title, int layoutId) {
        // The link into ramModel's roots is made before any view exists, so the first summarize()
        // already covers what the scan task adds to selectionOptions.
        ramModel.getRoots().add(selectionOptions.ensureChildren());
        super.initView("Ram", R.layout.frag_ram);
        setTextRes(R.id.tv_header_title, R.string.ramboost);
        findAndListen(R.id.lay_back);
        findAndListen(R.id.lay_header_opt);
        findAndListen(R.id.lay_deepboost);
        deepBoostTip = (TextView) findView(R.id.tv_deep_boost_tip);
        headerOptIcon = setImageRes(R.id.iv_header_opt, R.mipmap.i_ignorelist);
        rippleBg = (RippleBg) findView(R.id.ripple_bg);
        rippleBg.startRipple();
        checkLen = (TextView) findView(R.id.tv_checkLen);
        checkUnit = (TextView) findView(R.id.tv_checkUnit);
        checkTip = (TextView) findView(R.id.tv_checkTip);
        scanLen = (TextView) findView(R.id.tv_scanLen);
        cleanBar = (LinearLayout) findView(R.id.lay_to_clean);
        cleanBar.setOnClickListener(this);
        toCleanText = (TextView) findView(R.id.tv_to_clean);
        checkIcon = (ImageView) findView(R.id.iv_check);
        findAndListen(R.id.lay_check);
        processList = (ListView) findView(R.id.lv);
        processList.setAdapter(processAdapter = new RamListAdapter(this, activity, selectionOptions));

        // Constructing the receiver registers it with the activity straight away; onDestroy undoes
        // that.
        accessibilityReceiver = new AccessibilityAuthReceiver(activity);

        ramScanTask = new RamScanTask(activity, selectionOptions);
        // The task starts last, after every view and the adapter that refresh() uses are bound.
        ProgressTask.executeTask(ramScanTask, new Object[0]);
    }

    private class AccessibilityAuthReceiver extends BroadcastReceiver {
        public AccessibilityAuthReceiver(Activity context) {
            register(context);
        }

        public void register(Activity context) {
            context.registerReceiver(this, new IntentFilter("com.clean.accessibility.auth"));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the auth action does anything: it shows the boost overlay, the same one the
            // clean bar shows when the service is already enabled.
            switch (action) {
                case "com.clean.accessibility.auth":
                    new BoostProgressOverlay(activity).show();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        if (id == R.id.lay_back) {
            intent = new Intent(activity, HomeActivity.class);
        } else if (id == R.id.lay_header_opt) {
            intent = new Intent(activity, IgnoresActivity.class);
        } else if (id == R.id.lay_deepboost) {
            intent = new Intent(activity, DeepBoostActivity.class);
        } else if (id == R.id.lay_check) {
            // Toggles select-all: mode 1 switches everything to 0, any other mode switches to 1,
            // and refresh then redraws the icon and totals.
            int mode = selectionOptions.getMode();
            selectionOptions.applySelection(mode != 1 ? 1 : 0);
            refresh();
            return;
        }else if (id == R.id.lay_to_clean) {
            // Until the scan finishes, the bar only stops the task. Afterwards it cleans, but does
            // nothing while zero processes are checked.
            if (!refreshBlocked) {
                ramScanTask.stop();
            } else {
                if (AppRepository.checkedCount <= 0)
                    return;

                // From Jelly Bean on, the selection is committed to AppRepository and the overlay
                // is used if the kill service is enabled. Otherwise the user is asked to open
                // accessibility settings, and declining falls back to DOING with ramModel. Older
                // versions go straight to DOING.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    AppRepository.setSelection(selectionOptions.getChildren());
                    AppRepository.commitSelection();
                    if (AccessibilityUtils.isServiceEnabled(activity, KillAccessibilityService.class.getCanonicalName())) {
                        new BoostProgressOverlay(activity).show();
                    } else {
                        AccessOpenDialog.showAccessOpenDialog(activity, new TipDialog.TipListener() {
                            @Override
                            public void onYes() {
                                AccessibilityUtils.openAccessibilitySettings(activity);
                            }
                            @Override
                            public void onNo() {
                                activity.getFragment("DOING").setParams(new Object[]{ramModel});
                            }
                        });
                    }
                } else {
                    activity.getFragment("DOING").setParams(new Object[]{ramModel});
                }
            }
            return;
        }else {
            return;
        }
        // Reached only from the back, ignore-list and deep-boost branches; each starts its target
        // activity and then closes this one.
        startActivity(intent);
        activity.finish();
    }
}
