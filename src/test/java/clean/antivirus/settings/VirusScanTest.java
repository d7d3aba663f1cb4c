/*
 * Installs fake launchable apps in the shadow package manager and checks VirusesActivity's scan.
 * The scan counts the launchable apps that are not system apps and shows one icon per app found in
 * its five icon slots. It then ends on JunkResultFragment2 with the safe text. The app's own
 * package is also counted whenever the package manager gives it a launch intent.
 */
package clean.antivirus.settings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import clean.antivirus.AppState;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.task2.LaunchableAppsTask;
import clean.antivirus.ui.booster.JunkResultFragment2;
import clean.antivirus.ui.booster.VirusesActivity;

@RunWith(RobolectricTestRunner.class)
public class VirusScanTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppState.reset();
    }

    /**
     * Each package gets a Main activity with a MAIN/LAUNCHER filter, which is what makes it
     * launchable; flags decides whether it is a system app.
     */
    private void installLaunchable(String pkg, int flags) {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static int shownIcons(VirusesActivity activity) {
        int shown = 0;
        for (int id : new int[]{R.id.iv_ico0, R.id.iv_ico1, R.id.iv_ico2, R.id.iv_ico3, R.id.iv_ico4}) {
            // A slot counts as shown unless it is GONE, so an INVISIBLE slot still counts.
            shown += activity.findViewById(id).getVisibility() == View.GONE ? 0 : 1;
        }
        return shown;
    }

    @Test
    public void scansTheLaunchableUserAppsAndShowsTheResult() throws Exception {
        installLaunchable("com.example.notes", 0);
        installLaunchable("com.example.maps", 0);
        installLaunchable("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        // 1 if the package manager resolves a launch intent for this app itself, else 0, since the
        // app may then be among those found.
        int own = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) == null ? 0 : 1;

        VirusesActivity activity = Robolectric.buildActivity(VirusesActivity.class).setup().get();
        // the first page of icons shows once the scan has ended: one icon per app found
        AppState.runUntil(() -> shownIcons(activity) < 5, 100);
        // Two user apps plus own: the system-flagged app is left out, so with no launch intent for
        // this app the count is 2.
        assertEquals(2 + own, LaunchableAppsTask.launchableAppCount);
        assertEquals(2 + own, shownIcons(activity));

        // Five seconds of looper time lets the screen move on to its result fragment.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flay_body) instanceof JunkResultFragment2);
        assertEquals(activity.getString(R.string.safe),
                ((TextView) activity.findViewById(R.id.tv_cleanableLen)).getText().toString());
    }
}
