/*
 * Shows the junk-clean result screen on the shared result layout, filling its labels from static
 * state held on JunkActivity. initView chooses between a "cleaned recently" message and the size
 * labels. Once the fragment becomes visible, it writes in the stored size and junk count and calls
 * refresh() to run the entry animation.
 */
package clean.antivirus.ui.booster;

import android.util.TypedValue;
import android.view.View;

import clean.antivirus.security.viruscleaner.R;

public class JunkResultFragment extends ResultFragment {

    @Override
    protected void initView(String title, int layoutId) {
        super.initView("Junk-Result", layoutId);
        setTextRes(R.id.tv_header_title, R.string.junkclean);
        // After a recent clean, the size block is shrunk to a 16sp text message and the unit views
        // are hidden, so sizeUnits is never read in this case.
        if (JunkActivity.recentlyCleaned) {
            cleanableLen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cleanableLen.setText(R.string.clean_done);
            cleanableUnitTip.setVisibility(View.GONE);
            cleanedTip.setText(R.string.clean_done);
            cleanedLenUnit.setVisibility(View.GONE);
        } else {
            cleanableTip.setText(R.string.cleanable);
            cleanedTip.setText(R.string.cleaned);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visibleToUser) {
        super.onVisibilityChanged(visibleToUser);
        if (visibleToUser) {
            if (!JunkActivity.recentlyCleaned) {
                // sizeUnits is read as a number/unit pair: [0] fills the length view and [1] the
                // unit view, and both are joined with a space for the cleaned line.
                cleanableLen.setText(JunkActivity.sizeUnits[0]);
                cleanableUnit.setText(JunkActivity.sizeUnits[1]);
                cleanedLenUnit.setText(JunkActivity.sizeUnits[0] + " " + JunkActivity.sizeUnits[1]);
            }

            // The junk count goes into the tool list before refresh() so the list is filled when
            // the entry animation slides it in.
            resultAdapter.addDeepBoost(JunkActivity.junkCount);
            refresh();
        }
    }
}
