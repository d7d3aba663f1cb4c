/*
 * Shows a rating tip and sends the user to the app's store listing. The tip string is parsed with
 * Html.fromHtml so its markup shows as styling; btn_gp opens the market for
 * AppConstants.packageName and lay_back finishes.
 */
package clean.antivirus.ui.other;

import android.text.Html;
import android.view.View;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.AppConstants;
import clean.antivirus.ui.base.BaseActivity;
import clean.antivirus.util.IntentUtil;

/**
 * 评价应用窗口
 */

public class RateusActivity extends BaseActivity {

    @Override
    protected void initLayout(String title, int layoutId) {
        super.initLayout("RateUs", R.layout.activity_rateus);
        setSpannedText(R.id.tv_rate_tip, Html.fromHtml(getString(R.string.rate_at_tip)));
        findAndListen(R.id.lay_back);
        findAndListen(R.id.btn_gp);
    }

    /**
     * Adds nothing to the superclass finish.
     */
    @Override
    public void finish(){
        super.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.lay_back) {
            finish();
        }else if(id == R.id.btn_gp){
            IntentUtil.openMarket(this, AppConstants.packageName);
        }
    }

}
