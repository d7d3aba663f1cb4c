/*
 * Shows the settings list backed by SettingsAdapter2 under a settings header, and closes on the
 * back control. initLayout ignores its arguments and passes a fixed title and layout.
 */
package clean.antivirus.ui.other;

import android.view.View;
import android.widget.ListView;

import clean.antivirus.adapter.SettingsAdapter2;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseActivity;

/**
 * 设置窗口
 */

public class SettingsActivity extends BaseActivity {
    private ListView lv;
    private SettingsAdapter2 adp;

    @Override
    protected void initLayout(String title, int layoutId) {
        super.initLayout("Settings", R.layout.activity_settings);
        setTextRes(R.id.tv_header_title,R.string.settings);
        findAndListen(R.id.lay_back);
        lv = (ListView)findView(R.id.lv);
        lv.setAdapter(adp = new SettingsAdapter2(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.lay_back) {
            finish();
        }
    }
}
