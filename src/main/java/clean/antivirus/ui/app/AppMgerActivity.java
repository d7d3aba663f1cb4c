/*
 * Hosts the app manager pager with one AppManagerFragment per mode, with a fourth mode-3 tab only
 * on Lollipop and later. initLayout adds the fragments, binds the menu tabs to pages and starts an
 * AppUsageTask. onEvent fans each event from that task out to every fragment and notes whether
 * usageStats is still empty. onResume restarts the activity in that case, and onDestroy stops the
 * task.
 */
package clean.antivirus.ui.app;

import android.app.usage.UsageStats;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.task2.AppUsageTask;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.ui.base.BasePagerActivity;
import clean.antivirus.ui.base.ProgressListener;

import java.util.ArrayList;
import java.util.List;

public class AppMgerActivity extends BasePagerActivity implements ProgressListener {
    public List<UsageStats> usageStats = new ArrayList<UsageStats>();
    private AppUsageTask loader;
    /**
     * Four slots to match rlay_menu0 to rlay_menu3, even when only three fragments exist.
     */
    private ViewGroup[] menuLayouts = new ViewGroup[4];
    private TextView[] menuTexts = new TextView[4];
    private ImageView[] menuIcons = new ImageView[4];
    private boolean needsRefresh = false;

    @Override
    public void onEvent(final int event, final Object obj) {
        for (int i = 0; i < fragments.size(); i++) {
            ((AppManagerFragment) fragments.get(i)).onEvent(event, obj);
        }
        needsRefresh = (usageStats.size() == 0);
    }

    @Override
    protected void initLayout(final String screenName, final int layoutId) {
        // A fragment's position in this list is its page index, which the menu tabs below pass to
        // the pager.
        fragments.add(new AppManagerFragment().setMode(0));
        fragments.add(new AppManagerFragment().setMode(1));
        fragments.add(new AppManagerFragment().setMode(2));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragments.add(new AppManagerFragment().setMode(3));
        }
        super.initLayout(null, R.layout.activity_app_manager);
        try {
            // menu views are looked up by their field names
            for (int i = 0; i < menuTexts.length; i++) {
                // getField finds the R.id constant by name, e.g. rlay_menu2; a missing field
                // throws, and the catch leaves the remaining slots null.
                menuLayouts[i] = (ViewGroup) findViewById(R.id.class.getField("rlay_menu" + i).getInt(null));
                menuTexts[i] = (TextView) findView(R.id.class.getField("tv_menu" + i).getInt(null));
                menuIcons[i] = (ImageView) findView(R.id.class.getField("iv_menu" + i).getInt(null));
                if (i < fragments.size()) {
                    // Copied into a final local because the anonymous listener cannot capture the
                    // changing loop variable.
                    final int j = i;
                    menuLayouts[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            viewPager.setCurrentItem(j);
                        }
                    });
                } else {
                    // Before Lollipop only three fragments exist, so the fourth tab is hidden.
                    menuLayouts[i].setVisibility(View.GONE);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        this.findAndListen(R.id.lay_back);
        this.findAndListen(R.id.lay_applock);
        viewPager.setOffscreenPageLimit(2);
        setCurrentPage(0);
        ProgressTask.executeTask(loader = new AppUsageTask(this, this, usageStats), new Object[0]);
    }

    @Override
    public void setCurrentPage(final int pageIndex) {
        // Reads currentPage before super updates it, so the old tab is greyed with w5 and the new
        // one highlighted with w0; moving from 0 to 2 hides icon 0 and shows icon 2.
        menuIcons[currentPage].setVisibility(View.INVISIBLE);
        menuIcons[pageIndex].setVisibility(View.VISIBLE);
        menuTexts[currentPage].setTextColor(ContextCompat.getColor(this, R.color.w5));
        menuTexts[pageIndex].setTextColor(ContextCompat.getColor(this, R.color.w0));
        super.setCurrentPage(pageIndex);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.lay_applock:
                startActivity(new Intent(this, AppLockActivity.class));
                // falls through: this screen is closed as well
            case R.id.lay_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ProgressTask.stopTask(loader);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike AppLockActivity, this restart is not limited to Lollipop and later.
        if (needsRefresh) {
            needsRefresh = false;
            restartActivity();
        }
    }
}
