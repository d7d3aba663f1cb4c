/*
 * Shows the RAM boost result screen on the shared result layout, reading its labels from static
 * state on RamActivity. initView picks between a "boosted recently" message and the size labels.
 * On becoming visible, the fragment fills in the sizes stored by RamBoostFragment, adds the freed
 * count to the tool list and calls refresh() to run the entry animation.
 */
package clean.antivirus.ui.booster;

import android.util.TypedValue;
import android.view.View;

import clean.antivirus.security.viruscleaner.R;

public class RamResultFragment extends ResultFragment {

    @Override
    protected void initView(String title, int layoutId) {
        super.initView("Ram-Result", layoutId);
        setTextRes(R.id.tv_header_title, R.string.ramboost);
        // After a recent boost, the size block shows a 16sp message and the unit views are hidden,
        // so sizeUnits is not read in this case.
        if (RamActivity.recentlyBoosted) {
            cleanableLen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cleanableLen.setText(R.string.boost_done);
            cleanableUnitTip.setVisibility(View.GONE);
            cleanedTip.setText(R.string.boost_done);
            cleanedLenUnit.setVisibility(View.GONE);
        } else {
            cleanableTip.setText(R.string.boostable);
            cleanedTip.setText(R.string.boosted);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visibleToUser) {
        super.onVisibilityChanged(visibleToUser);
        if (visibleToUser) {
            if (!RamActivity.recentlyBoosted) {
                cleanableLen.setText(RamActivity.sizeUnits[0]);
                cleanableUnit.setText(RamActivity.sizeUnits[1]);
                cleanedLenUnit.setText(RamActivity.sizeUnits[0] + " " + RamActivity.sizeUnits[1]);
            }
            // ramCount was set by RamBoostFragment.openResult from the task's freed value just
            // before this fragment was requested.
            resultAdapter.addDeepBoost(RamActivity.ramCount);
            refresh();
        }
    }
}
