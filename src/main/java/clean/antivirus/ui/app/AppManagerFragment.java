/*
 * Shows one tab of the app manager; AppMgerActivity creates one instance per mode and forwards
 * every task event to all of them. Event 1 inserts a FileNode into this tab's root using its mode
 * and refreshes the count-and-size line. For mode 3 with empty usageStats, that refresh also swaps
 * the list for a usage-access prompt. Event 2 marks loading done and hides the progress wheel, and
 * any event notifies the adapter. onResume reconciles the app last selected in the adapter with
 * what is still installed.
 */
package clean.antivirus.ui.app;

import android.app.usage.UsageStats;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import clean.antivirus.adapter.AppListAdapter;
import clean.antivirus.data.FileNode;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseFragment;
import clean.antivirus.ui.base.ProgressListener;
import clean.antivirus.util.PackageUtils;
import clean.antivirus.util.SizeFormatter;
import clean.antivirus.util.UsageAccessHelper;
import clean.antivirus.view.dialog.AccessGuideWindow;
import clean.antivirus.view.progress.ProgressWheel;

import java.util.List;

public class AppManagerFragment extends BaseFragment implements ProgressListener {
    private FileNode dataHolder = new FileNode();
    private ListView listView;
    private LinearLayout emptyLayout;
    private AppListAdapter adapter;
    private String countFormat;
    private TextView tipText;
    private ProgressWheel progressWheel;
    /**
     * Set through setMode when the activity creates the fragment, before initView hands it to the
     * adapter.
     */
    private int mode;
    /**
     * Remembers that event 2 arrived, so onResume can hide the wheel even when the view is set up
     * after that event.
     */
    private boolean loaded = false;

    private void updateView() {
        if (activity != null) {
            final List<UsageStats> usageStats = ((AppMgerActivity) activity).usageStats;
            if (usageStats == null) {
                return;
            }

            // Filled with the number of children and the root's total size as formatted by
            // SizeFormatter.
            tipText.setText(String.format(countFormat, dataHolder.countChildren(), SizeFormatter.formatSize(dataHolder.getSize(), 1)));
            // Only the mode-3 tab ever shows the empty prompt; the other modes keep the list
            // visible even with no usage data.
            if (mode == 3 && usageStats.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // selectedApp is static and shared by all tabs. The first tab to resume drops that app's
        // rank to 3 when it is no longer installed, then clears it.
        if (adapter != null && AppListAdapter.selectedApp != null) {
            if (!PackageUtils.isInstalled(activity, AppListAdapter.selectedApp.getTitle())) {
                AppListAdapter.selectedApp.setRank(3);
                adapter.notifyDataSetChanged();
            }
            AppListAdapter.selectedApp = null;
        }
        if (loaded && progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onEvent(final int event, final Object obj) {
        if (event == 1) {
            final FileNode node = (FileNode) obj;
            dataHolder.insertChild(node, mode);
            updateView();

        } else if (event == 2) {
            loaded = true;
            if (progressWheel != null) {
                progressWheel.setVisibility(View.GONE);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView(final String title, final int layoutId) {
        super.initView("AppManager", R.layout.frag_app);
        // This lookup also registers the click listener that onClick handles.
        emptyLayout = (LinearLayout) this.findAndListen(R.id.lay_open_limit);
        progressWheel = (ProgressWheel) this.findView(R.id.v_progress);
        tipText = (TextView) this.findView(R.id.tv_app_tip);
        emptyLayout = (LinearLayout) this.findView(R.id.lay_open_limit);
        listView = (ListView) this.findView(R.id.lv);
        listView.setAdapter(adapter = new AppListAdapter(activity, dataHolder, mode));
        countFormat = this.getTextSafe(R.string.app_count);
        // Runs once before any event, so the tip line shows the count the root holds at that
        // moment.
        updateView();
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public AppManagerFragment setMode(final int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.lay_open_limit:
                // A single tap both shows the guide window and opens the usage-access settings.
                new AccessGuideWindow(activity, 0);
                UsageAccessHelper.openUsageAccessSettings(activity);
                break;
        }
    }
}
