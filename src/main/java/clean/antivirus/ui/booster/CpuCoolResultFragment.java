/*
 * Fills the shared result layout for CPU cooling. It stamps the cooling time and shows either an
 * already-cooled message or the dropped-degrees figure, depending on
 * CpuCoolActivity.recentlyCooled.
 */
package clean.antivirus.ui.booster;

import android.util.TypedValue;
import android.view.View;

import java.util.Random;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.view.notification.ToolNotifier;

public class CpuCoolResultFragment extends ResultFragment {
    @Override
    protected void initView(String title, int layoutResID) {
        super.initView("CPUCooler-Result", layoutResID);

        setVisibilityById(R.id.inc_header, View.GONE);
        // On the next open within 15 seconds, CpuCoolActivity reads this stamp and skips the
        // cooling screen.
        CpuCoolActivity.lastCoolTime = System.currentTimeMillis();

        //模拟降温度数
        CpuCoolActivity.coolDegrees = new Random().nextInt(3) + 2;

        setImageRes(R.id.iv_ok, R.mipmap.i_coolresult);

        // recentlyCooled was fixed by the activity before this fragment was built, so it picks the
        // layout for the whole visit.
        if (CpuCoolActivity.recentlyCooled) {
            cleanableLen.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cleanableLen.setText(R.string.cool_done);
            cleanableUnitTip.setVisibility(View.GONE);
            cleanedTip.setText(R.string.cool_done);
            cleanedLenUnit.setVisibility(View.GONE);
        } else {
            cleanedTip.setText(R.string.cool_dropped);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            if (!CpuCoolActivity.recentlyCooled) {
                // coolDegrees came from nextInt(3) + 2, so it is 2, 3 or 4; for example, 3 is
                // shown as 3 followed by the temperature unit.
                cleanedLenUnit.setText(CpuCoolActivity.coolDegrees + ToolNotifier.temperatureUnit);
            }
            refresh();
            // CpuCoolingFragment's handler sets tempBefore just before it requests this fragment.
            resultAdapter.addDeepBoost(CpuCoolActivity.tempBefore);
        }
    }
}
