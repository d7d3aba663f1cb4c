/*
 * Robolectric test of the app manager. It opens the manager from the home screen's storage row,
 * checks the order of three installed test apps under each of the four sort tabs, then uninstalls
 * one: the tap asks for confirmation, the uninstall intent is started, and the row is hidden once
 * the package is gone.
 */
package clean.antivirus.apps;

import static clean.antivirus.apps.AppsTestSupport.app;
import static clean.antivirus.apps.AppsTestSupport.install;
import static clean.antivirus.apps.AppsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import clean.antivirus.AppState;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.app.AppMgerActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // size, install date and launches each give a different order
        install("test.alpha", "Alpha", 3000, 1000000L, 7);
        // Sizes 9000 > 3000 > 1000 give Bravo, Alpha, Charlie; install times 3000000 > 2000000 >
        // 1000000 give Bravo, Charlie, Alpha; launches 2 < 5 < 7 give Bravo, Charlie, Alpha.
        install("test.bravo", "Bravo", 9000, 3000000L, 2);
        install("test.charlie", "Charlie", 1000, 2000000L, 5);
    }

    @Test
    public void storageRowOpensInstalledAppsInEachSortOrderAndTapAsksToUninstall() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.lay_open_apps).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AppMgerActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<AppMgerActivity> controller = Robolectric.buildActivity(AppMgerActivity.class, open).setup();
        AppMgerActivity activity = controller.get();
        // The count covers every package the package manager lists, including the app itself, not
        // only the three test apps.
        int installed = app().getPackageManager().getInstalledPackages(0).size();
        String[][] expected = {
                {"Bravo", "Alpha", "Charlie"},   // 0: APK size, largest first
                {"Bravo", "Charlie", "Alpha"},   // 1: install date, newest first
                {"Alpha", "Bravo", "Charlie"},   // 2: name
                {"Bravo", "Charlie", "Alpha"}};  // 3: launches, fewest first
        for (int tab = 0; tab < 4; tab++) {
            // Each tab's view is looked up by its resource name, rlay_menu0 to rlay_menu3.
            activity.findViewById(activity.getResources().getIdentifier("rlay_menu" + tab, "id", activity.getPackageName())).performClick();
            ListView list = list(activity, tab);
            waitFor(() -> list.getAdapter().getCount() == installed);
            // testAppNames keeps only the three test apps, so the other installed packages do not
            // affect the order compared.
            assertEquals("tab " + tab, List.of(expected[tab]), testAppNames(list));
        }

        activity.findViewById(R.id.rlay_menu0).performClick();
        ListView list = list(activity, 0);
        // the app's own row shows its version
        assertEquals(activity.getString(R.string.ver) + " 1.1.22", ((TextView) row(list, activity.getString(R.string.app_name))
                .findViewById(R.id.tv_info)).getText().toString());
        // Tapping a row opens a confirmation popup, and lay_yes in it leads to the system
        // uninstaller.
        row(list, "Bravo").findViewById(R.id.lay_item).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lay_yes).performClick();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:test.bravo", uninstall.getDataString());

        // back from the uninstaller with the app gone: its row is hidden
        shadowOf(app().getPackageManager()).deletePackage("test.bravo");
        // Pausing and resuming makes the activity re-check its list, and an uninstalled app's
        // lay_box is set to GONE.
        controller.pause().resume();
        assertEquals(View.GONE, row(list, "Bravo").findViewById(R.id.lay_box).getVisibility());
    }

    private static ListView list(AppMgerActivity activity, int tab) {
        // Pager fragments are tagged "android:switcher:<pager id>:<position>"; the page has to
        // exist already, or this yields null and the next line throws.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tab);
        return page.getView().findViewById(R.id.lv);
    }

    private static List<String> testAppNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(name(list.getAdapter().getView(i, null, list)));
        }
        // retainAll keeps the adapter order, so the result lists the test apps in the order they
        // appear on screen.
        names.retainAll(List.of("Alpha", "Bravo", "Charlie"));
        return names;
    }

    /**
     * Returns the first row whose tv_name equals name, and fails the test if there is none.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(name(row))) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }
}
