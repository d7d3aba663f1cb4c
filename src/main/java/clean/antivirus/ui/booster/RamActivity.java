/*
 * Runs the RAM boost flow as START, DOING and RESULT fragments. It requests RESULT directly when
 * lastRamTime is under 15 seconds old, and exempts the settings package from the app lock service.
 * Header taps are not handled here; sizeUnits and ramCount are shared with the fragments.
 */
package clean.antivirus.ui.booster;

import android.view.View;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.AppLockService;
import clean.antivirus.ui.base.FragmentEntry;
import clean.antivirus.view.notification.TipNotifier;

public class RamActivity extends clean.antivirus.ui.base.BaseTabActivity {
    public static String[] sizeUnits = new String[]{"0", "B"};
    public static int ramCount;
    public static boolean recentlyBoosted = false;
    public static long lastRamTime;

    @Override
    protected void initLayout(String title, int layoutResID) {
        tabs.put("START", new FragmentEntry(RamScanFragment.class));
        tabs.put("DOING", new FragmentEntry(RamBoostFragment.class));
        tabs.put("RESULT", new FragmentEntry(RamResultFragment.class));

        super.initLayout(null, R.layout.activity_junk_ram);

        getFragment("RESULT");
        //15s内已加速过，直接显示结果
        recentlyBoosted = System.currentTimeMillis() - lastRamTime < 15000;
        // At lastRamTime 0 the difference is the full clock value, so START is requested.
        if (!recentlyBoosted) {
            getFragment("START");
        }

        AppLockService.exemptPackage("com.android.settings");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        TipNotifier.cancelTip(this, 3);
    }
}
