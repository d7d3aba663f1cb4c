/*
 * Runs the virus scan as START and RESULT fragments, with START always requested after RESULT and
 * no 15-second shortcut. It also exempts the settings package from the app lock service.
 */
package clean.antivirus.ui.booster;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.AppLockService;
import clean.antivirus.ui.base.FragmentEntry;

public class VirusesActivity extends clean.antivirus.ui.base.BaseTabActivity {
    @Override
    protected void initLayout(String title, int layoutResID) {
        tabs.put("START", new FragmentEntry(VirusScanFragment.class));
        tabs.put("RESULT", new FragmentEntry(JunkResultFragment2.class));

        super.initLayout(null, R.layout.activity_frame_main);

        getFragment("RESULT");
        getFragment("START");

        AppLockService.exemptPackage("com.android.settings");
    }
}
