/*
 * Base for the junk and RAM result screens. It inflates the shared result layout, binds the size
 * labels, tool list and ad container into protected fields, and plays a one-time entry animation.
 * Subclasses fill the labels in their own initView and onVisibilityChanged, then call refresh().
 * On its first call only, refresh fades in the count block, slides the scroll view up from the
 * bottom and flips the count layout.
 */
package clean.antivirus.ui.booster;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import clean.antivirus.adapter.ToolListAdapter;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.BaseFragment;
import clean.antivirus.util.DisplayUtil;
import clean.antivirus.view.other.FlipLayout;

public class ResultFragment extends BaseFragment {
    protected TextView cleanableLen;
    protected TextView cleanableUnit;
    protected LinearLayout cleanableUnitTip;
    protected TextView cleanedLenUnit;
    protected TextView cleanableTip;
    protected TextView cleanedTip;
    protected ListView resultList;
    /**
     * Subclasses add their result count to this adapter through addDeepBoost before calling
     * refresh.
     */
    protected ToolListAdapter resultAdapter;
    protected ViewGroup nativeAdContainer;
    protected FlipLayout flipLayout;
    protected LinearLayout cleanableCountLayout;
    protected ScrollView scrollView;

    /**
     * True until the first refresh, which clears it, so later refresh calls do nothing and the
     * animation plays once.
     */
    private boolean animated = true;

    @Override
    protected void initView(String title, int layoutId) {
        // Every result screen inflates frag_result, whatever layoutId is passed in.
        super.initView(title, R.layout.frag_result);

        findAndListen(R.id.lay_back);
        findAndListen(R.id.lay_header_opt);
        setImageRes(R.id.iv_header_opt, R.mipmap.i_ignorelist);

        flipLayout = (FlipLayout) findView(R.id.flip_layout_clean_count);
        cleanableCountLayout = (LinearLayout) findView(R.id.lay_cleanableCount);

        cleanableUnitTip = (LinearLayout) findView(R.id.lay_cleanableUnitTip);
        cleanableLen = (TextView) findView(R.id.tv_cleanableLen);
        cleanableUnit = (TextView) findView(R.id.tv_cleanableUnit);
        cleanableTip = (TextView) findView(R.id.tv_cleanableTip);

        cleanedLenUnit = (TextView) findView(R.id.tv_cleanedLenUnit);
        cleanedTip = (TextView) findView(R.id.tv_cleanedTip);

        resultList = (ListView) findView(R.id.lv_result);
        scrollView = (ScrollView) findView(R.id.sv_next);

        resultList.setAdapter(resultAdapter = new ToolListAdapter(activity));

        nativeAdContainer = (ViewGroup) findView(R.id.lay_native_ad);

    }

    public void refresh() {
        if (animated) {
            animated = false;
            ObjectAnimator beginAnim = ObjectAnimator.ofFloat(cleanableCountLayout, "alpha", 0.0F, 1.0F);
            beginAnim.setDuration(300L);
            beginAnim.start();
            // The scroll view starts offset by the screen height minus 130 dp. For example, a 1920
            // px screen where 130 dp is 390 px gives a 1530 px start offset, which settles at 0
            // over 1.8 s with an overshoot.
            ObjectAnimator translateAnim = ObjectAnimator.ofFloat(scrollView, "translationY",
                    DisplayUtil.getScreenHeight(activity) - DisplayUtil.dpToPx(130.0F), 0.0F);
            translateAnim.setInterpolator(new AnticipateOvershootInterpolator(1.1F));
            translateAnim.setDuration(1800L);
            translateAnim.start();
            flipLayout.flip(600, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The ignore-list button opens IgnoresActivity and back adds nothing extra; both then
        // close the activity, and other clicks are ignored.
        int id = v.getId();
        if (id == R.id.lay_header_opt) {
            startActivity(new Intent(activity, IgnoresActivity.class));
        } else if (id != R.id.lay_back) {
            return;
        }
        activity.finish();
    }
}
