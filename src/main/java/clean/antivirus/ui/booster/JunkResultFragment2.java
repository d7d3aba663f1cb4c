/*
 * Result screen that keeps ResultFragment's layout but fills its headline texts with the safe
 * strings and the safe result image. Each time it becomes visible it adds one to three deep-boost
 * entries to the result adapter and refreshes.
 */
package clean.antivirus.ui.booster;

import android.view.View;

import clean.antivirus.security.viruscleaner.R;

import java.util.Random;

public class JunkResultFragment2 extends ResultFragment {
	@Override
	protected void initView(String name, int layout) {
		super.initView("Junk-Result", layout);
		setTextRes(R.id.tv_header_title, R.string.results);
		setVisibilityById(R.id.lay_header_opt, View.GONE);
		cleanedTip.setText(R.string.safe);
		cleanedLenUnit.setText(R.string.safe);

		setImageRes(R.id.iv_ok, R.mipmap.i_saferesult);

	}

	@Override
	protected void onVisibilityChanged(boolean isVisibleToUser) {
		super.onVisibilityChanged(isVisibleToUser);
		if (isVisibleToUser) {
			// nextInt(3) yields 0, 1 or 2, so the added count is always between 1 and 3.
			int deepBoostCount = new Random().nextInt(3) + 1;
			cleanableLen.setText(R.string.safe);
			cleanableUnit.setText(activity
					.getString(R.string.safe_tip));
			cleanedLenUnit.setText(activity
					.getString(R.string.safe_tip));
			resultAdapter.addDeepBoost(deepBoostCount);
			refresh();
		}
	}
}
