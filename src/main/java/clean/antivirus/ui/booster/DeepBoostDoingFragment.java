/*
 * Lists the apps found by the deep boost scan beside a circular counter, and starts the boost when
 * the user taps the boost button. Each time the fragment becomes visible it reads AppRepository.
 * With no apps it jumps straight to RESULT; otherwise it builds or refreshes the list adapter and
 * shows the app count. The boost itself runs in a BoostProgressOverlay. The overlay appears only
 * when at least one app is selected and KillAccessibilityService is enabled; otherwise a dialog
 * offers to open accessibility settings.
 */
package clean.antivirus.ui.booster;

import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import clean.antivirus.adapter.AppSimpleAdapter;
import clean.antivirus.data.AppRepository;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.accessibility.AccessibilityUtils;
import clean.antivirus.service.assist.KillAccessibilityService;
import clean.antivirus.util.DisplayUtil;
import clean.antivirus.util.ThemeColor;
import clean.antivirus.view.dialog.AccessOpenDialog;
import clean.antivirus.view.dialog.BoostProgressOverlay;
import clean.antivirus.view.dialog.TipDialog;
import clean.antivirus.view.shape.CircleDrawable;

public class DeepBoostDoingFragment extends clean.antivirus.ui.base.BaseFragment {
    private LinearLayout circleLayout;
    private TextView countText;

    private RelativeLayout listLayout;
    private ListView appList;
    private AppSimpleAdapter adapter;

    @Override
    protected void initView(String title, int layoutResID) {
        super.initView("DeepBoost-ing", R.layout.frag_deep_boost_doing);

        circleLayout = (LinearLayout) setBackgroundDrawable(R.id.lay_circle,
                CircleDrawable.create(ContextCompat.getColor(activity, R.color.trans),
                        ThemeColor.getMainColor(activity), DisplayUtil.dpToPx(200.0F), DisplayUtil.dpToPx(6.0F)));
        countText = (TextView) findView(R.id.tv_num);
        findAndListen(R.id.lay_to_boost);
        listLayout = (RelativeLayout) findView(R.id.rlay_list);
        appList = (ListView) findView(R.id.lv);
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // An empty repository skips the list entirely, so RESULT is shown instead of an empty
            // DOING page.
            if (AppRepository.getAppCount() == 0) {
                activity.getFragment("RESULT");
                return;
            }
            // The adapter is built on the first visit only; later visits just notify it so the
            // list redraws from its current data.
            if (adapter == null) {
                adapter = new AppSimpleAdapter(activity);
                appList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
            countText.setText(AppRepository.getAppCount() + "");
        }
    }

    @Override
    public void onClick(View v) {
        // On versions below JELLY_BEAN the tap does nothing.
        if (v.getId() == R.id.lay_to_boost && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // With no apps selected the tap is ignored, and no message is shown.
            if (AppRepository.getSelectedCount() > 0)
                if (AccessibilityUtils.isServiceEnabled(activity, KillAccessibilityService.class.getCanonicalName())) {
                    new BoostProgressOverlay(activity).show();
                } else {
                    AccessOpenDialog.showAccessOpenDialog(activity, new TipDialog.TipListener() {
                        @Override
                        public void onYes() {
                            AccessibilityUtils.openAccessibilitySettings(activity);
                        }

                        @Override
                        public void onNo() {

                        }
                    });
                }
        }

    }
}
