/*
 * Fills the shared result layout for deep boost, showing either a done message or the number of
 * apps from AppRepository.boostedCount. It calls refresh exactly once. Message 0 is sent both by a
 * 1.5 s delay and by the fragment becoming visible, and refreshPending lets only the first of
 * these through.
 */
package clean.antivirus.ui.booster;

import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

import clean.antivirus.data.AppRepository;
import clean.antivirus.security.viruscleaner.R;

public class DeepBoostResultFragment extends ResultFragment {
    /**
     * Cleared by the first message handled, so later messages, such as the delayed one after a
     * visibility event, do nothing.
     */
    private boolean refreshPending = true;

    @Override
    protected void initView(String title, int layoutResID) {
        super.initView("DeepBoost-Result", layoutResID);

        setVisibilityById(R.id.inc_header, View.GONE);
        if (DeepBoostActivity.recentlyBoosted) {
            cleanableLen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cleanableLen.setText(R.string.boosted);
            cleanableUnitTip.setVisibility(View.GONE);
            cleanedTip.setText(R.string.boost_done);
            cleanedLenUnit.setVisibility(View.GONE);
        } else {
            cleanableLen.setText(AppRepository.boostedCount + "");
            cleanableUnit.setText(R.string.apps);
            cleanableTip.setText(R.string.boosted);
            cleanedTip.setText(R.string.boosted);
            // boostedCount fills apps_num_format, so for example 5 boosted apps shows the
            // formatted text for 5.
            cleanedLenUnit.setText(getString(R.string.apps_num_format, AppRepository.boostedCount));
        }
        handler.sendEmptyMessageDelayed(0, 1500);
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            handler.sendEmptyMessage(0);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (refreshPending) {
                refreshPending = false;
                // Cancels a delayed message still waiting; for example, becoming visible at 300 ms
                // removes the one due at 1500 ms.
                removeMessages(0);
                refresh();//只执行一次
            }
        }
    };
}
