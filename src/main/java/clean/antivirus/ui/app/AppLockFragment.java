/*
 * Lists apps for locking from the events that AppLockActivity forwards. Each event-1 node is
 * ranked by lock and system status. It is then inserted into the FileNode root that backs the
 * AppLockAdapter. After each insert the view switches between the list and a usage-access prompt,
 * depending on whether the activity's usageStats is empty on Lollipop and later.
 */
package clean.antivirus.ui.app;

import android.app.usage.UsageStats;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import clean.antivirus.adapter.AppLockAdapter;
import clean.antivirus.data.AppLockCache;
import clean.antivirus.data.FileNode;
import clean.antivirus.junk.SystemAppChecker;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseFragment;
import clean.antivirus.ui.base.ProgressListener;
import clean.antivirus.util.UsageAccessHelper;

import java.util.List;

public class AppLockFragment extends BaseFragment implements ProgressListener {
    /**
     * Root shared with the adapter; new rows appear by inserting here and then notifying the
     * adapter.
     */
    private FileNode data = new FileNode();
    private ListView listView;
    private LinearLayout emptyLayout;
    private AppLockAdapter adapter;

    private void updateView() {
        if (activity != null) {
            final List<UsageStats> usageStats = ((AppLockActivity) activity).usageStats;
            if (usageStats != null) {
                // Before Lollipop the list is always shown, whatever usageStats holds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && usageStats.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onEvent(final int event, final Object obj) {
        if (event == 1) {
            final FileNode node = (FileNode) obj;
            final boolean locked = AppLockCache.isLocked(node.getTitle());
            // Locked adds 100 and system adds 99, so a locked system app gets 199, a locked user
            // app 100, an unlocked system app 99 and an unlocked user app 0.
            node.setRank((locked ? 100 : 0) + (SystemAppChecker.isSystemApp(node.getTitle()) ? 99 : 0));
            data.insertChild(node, 4);
            updateView();
        }
    }

    @Override
    protected void initView(final String title, final int layoutId) {
        super.initView("AppLock", R.layout.frag_applock);
        emptyLayout = (LinearLayout) this.findAndListen(R.id.lay_open_limit);
        listView = (ListView) this.findView(R.id.lv);
        listView.setAdapter(adapter = new AppLockAdapter(activity, data));
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.lay_open_limit:
                UsageAccessHelper.openUsageAccessSettings(activity);
                break;
        }
    }
}
