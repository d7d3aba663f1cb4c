/*
 * Opens the deep boost RESULT fragment directly, without the START or DOING steps, and runs a
 * BoostResultTask alongside it. The header behaves as in DeepBoostActivity: back goes through
 * ActivityUtil.handleBack, and the options icon opens the ignore list and closes this screen.
 */
package clean.antivirus.ui.booster;

import android.content.Intent;
import android.view.View;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.task.BoostResultTask;
import clean.antivirus.task.ProgressTask;
import clean.antivirus.ui.base.FragmentEntry;
import clean.antivirus.util.ActivityUtil;

public class DeepBoostResultActivity extends clean.antivirus.ui.base.BaseTabActivity {
    @Override
    protected void initLayout(String title, int layoutResID) {
        // Only one tab is registered, so RESULT is the only fragment this activity can request.
        tabs.put("RESULT", new FragmentEntry(DeepBoostResultFragment.class));

        super.initLayout(null, R.layout.activity_header_frame);
        setTextRes(R.id.tv_header_title, R.string.deepboost);
        findAndListen(R.id.lay_back);
        findAndListen(R.id.lay_header_opt);
        setImageRes(R.id.iv_header_opt, R.mipmap.i_ignorelist);

        getFragment("RESULT");
        ProgressTask.executeTask(new BoostResultTask(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                ActivityUtil.handleBack(this);
                break;
            case R.id.lay_header_opt:
                Intent intent = new Intent(this, IgnoresActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                return;
        }
    }
}
