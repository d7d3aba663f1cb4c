/*
 * Runs the deep boost flow as START (scan), DOING (app list and boost button) and RESULT
 * fragments. As on the other booster screens, RESULT is requested first, and START is requested
 * only when lastBoostTime is more than 15 seconds old. The com.android.settings package is also
 * exempted from the app lock service.
 */
package clean.antivirus.ui.booster;

import android.content.Intent;
import android.view.View;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.AppLockService;
import clean.antivirus.ui.base.FragmentEntry;
import clean.antivirus.util.ActivityUtil;

public class DeepBoostActivity extends clean.antivirus.ui.base.BaseTabActivity {
    public static boolean recentlyBoosted;
    public static long lastBoostTime;

    @Override
    protected void initLayout(String title, int layoutResID) {
        tabs.put("START", new FragmentEntry(DeepBoostStartFragment.class));
        tabs.put("DOING", new FragmentEntry(DeepBoostDoingFragment.class));
        tabs.put("RESULT", new FragmentEntry(DeepBoostResultFragment.class));

        super.initLayout(null, R.layout.activity_header_frame);
        setTextRes(R.id.tv_header_title, R.string.deepboost);
        findAndListen(R.id.lay_back);
        findAndListen(R.id.lay_header_opt);
        setImageRes(R.id.iv_header_opt, R.mipmap.i_ignorelist);

        getFragment("RESULT");
        //15s内已加速过，直接显示结果
        recentlyBoosted = System.currentTimeMillis() - lastBoostTime < 15000;
        // With lastBoostTime at 0 the difference is the full clock value, so START is requested.
        if (!recentlyBoosted) {
            getFragment("START");
        }

        AppLockService.exemptPackage("com.android.settings");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                // Unlike CpuCoolActivity, back goes through ActivityUtil.handleBack instead of
                // opening the home screen directly.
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
