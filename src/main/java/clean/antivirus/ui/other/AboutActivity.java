/*
 * Shows the app name and version above a settings-style list, and closes on the back control.
 * initLayout ignores its title and layoutId arguments and passes fixed ones to BaseActivity.
 */
package clean.antivirus.ui.other;

import android.view.View;
import android.widget.ListView;

import clean.antivirus.adapter.SettingsAdapter;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.AppConstants;
import clean.antivirus.ui.base.BaseActivity;

/**
 * 关于窗口
 */
public class AboutActivity  extends BaseActivity {
    private ListView lv;
    private SettingsAdapter adp;
    @Override
    protected void initLayout(String title, int layoutId) {
        super.initLayout("About", R.layout.activity_about);
        // Name and version are joined with one space, read from AppConstants when the layout is
        // built.
        setTextValue(R.id.tv_app_info, AppConstants.appName+" "+ AppConstants.versionName);
        findAndListen(R.id.lay_back);
        lv = (ListView)findView(R.id.lv);
        lv.setAdapter(adp = new SettingsAdapter(this));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.lay_back) finish(); ;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
