/*
 * Presents the ignore lists as two pager pages, apps and files, each with a tab title and an
 * indicator icon. initLayout fills ignoredApps and ignoredFiles from WhiteListManager before
 * adding the fragments, so each fragment finds its list ready when it reads it. setCurrentPage
 * resets the old tab's icon and title colour, styles the new tab, then hands over to the base
 * pager. Tapping a tab header moves the view pager, and back closes the screen.
 */
package clean.antivirus.ui.booster;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import clean.antivirus.data.WhiteListManager;
import clean.antivirus.data.WhiteRecord;
import clean.antivirus.security.viruscleaner.R;

import java.util.ArrayList;
import java.util.List;

public class IgnoresActivity extends clean.antivirus.ui.base.BasePagerActivity {
    private final int APP_TAB = 0;
    private final int FILE_TAB = 1;
    private TextView[] tabTitles;
    private ImageView[] tabIcons;

    private IgnoreAppFragment appFragment;
    private IgnoreFileFragment fileFragment;

    public List<WhiteRecord> ignoredApps = new ArrayList<>();
    public List<WhiteRecord> ignoredFiles = new ArrayList<>();

    @Override
    protected void initLayout(String screenName, int layoutId) {
        // This must run before the fragments read these lists in their initView.
        WhiteListManager.fillWhiteLists(ignoredApps, ignoredFiles);

        fragments.add(appFragment = new IgnoreAppFragment());
        fragments.add(fileFragment = new IgnoreFileFragment());
        super.initLayout(null, R.layout.activity_whitelist);

        tabTitles = new TextView[2];
        tabTitles[0] = (TextView) findView(R.id.tv_app_list);
        tabTitles[1] = (TextView) findView(R.id.tv_file_list);
        tabIcons = new ImageView[3];
        tabIcons[0] = (ImageView) findView(R.id.iv_app_list);
        tabIcons[1] = (ImageView) findView(R.id.iv_file_list);

        // With a limit of 2, both pages stay alive, so neither list is rebuilt when switching
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        setCurrentPage(0);

        findAndListen(R.id.lay_back);
        findAndListen(R.id.lay_app_list);
        findAndListen(R.id.lay_file_list);
    }

    @Override
    public void setCurrentPage(int pageIndex) {
        // The old tab is reset before the new one is styled. When both indices match, as with page
        // 0 on a fresh screen, the new styling wins.
        tabIcons[currentPage].setVisibility(View.INVISIBLE);
        tabIcons[pageIndex].setVisibility(View.VISIBLE);
        tabTitles[currentPage].setTextColor(ContextCompat.getColor(this, R.color.w4));
        tabTitles[pageIndex].setTextColor(ContextCompat.getColor(this, R.color.w0));
        super.setCurrentPage(pageIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_app_list:
                viewPager.setCurrentItem(APP_TAB);
                break;
            case R.id.lay_file_list:
                viewPager.setCurrentItem(FILE_TAB);
                break;
            case R.id.lay_back:
                finish();
                break;
        }
    }
}
