/*
 * Runs the junk cleaning flow as START, DOING and RESULT fragments, but only once storage
 * permission is in place. If requestStoragePermission returns false, the pages open at once.
 * Otherwise they open from onRequestPermissionsResult, where any denied permission shows a toast
 * and closes the screen. Static fields carry the cleaned size and the timing between the
 * fragments.
 */
package clean.antivirus.ui.booster;

import android.content.pm.PackageManager;
import android.widget.Toast;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.FragmentEntry;
import clean.antivirus.util.PermissionUtil;
import clean.antivirus.view.notification.TipNotifier;

public class JunkActivity extends clean.antivirus.ui.base.BaseTabActivity {
    /**
     * Holds the cleaned size as a number string and a unit string; JunkDoingFragment replaces it
     * on each refresh.
     */
    public static String[] sizeUnits = new String[]{"0", "B"};
    public static int junkCount;
    public static boolean recentlyCleaned = false;
    public static long lastJunkTime;

    @Override
    protected void initLayout(String title, int layoutResID) {
        super.initLayout(null, R.layout.activity_junk_ram);

        if (!PermissionUtil.requestStoragePermission(this)) {
            openPages();
        }
    }

    public void openPages() {
        tabs.put("START", new FragmentEntry(JunkScanFragment.class));
        tabs.put("DOING", new FragmentEntry(JunkDoingFragment.class));
        tabs.put("RESULT", new FragmentEntry(JunkResultFragment.class));

        getFragment("RESULT");
        //15s内已清理过，直接显示结果
        recentlyCleaned = System.currentTimeMillis() - lastJunkTime < 15000;
        // lastJunkTime is stamped when JunkDoingFragment initialises, so reopening within 15
        // seconds skips START.
        if (!recentlyCleaned) {
            getFragment("START");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array contains no denial, so it also leads to openPages.
        for (int gR : grantResults) {
            if (gR == PackageManager.PERMISSION_DENIED) {
                Toast.makeText(this, R.string.not_support, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        openPages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TipNotifier.cancelTip(this, 2);
    }
}
