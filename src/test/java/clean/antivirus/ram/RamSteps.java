package clean.antivirus.ram;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import clean.antivirus.AppState;
import clean.antivirus.security.viruscleaner.R;

/** Shared steps of the RAM tests: running apps on the emulated system, a fresh start, list rows. */
class RamSteps {
    private static final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ActivityManager am() {
        return (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** As after a process start: the app's one-time init runs again, no boost is recent. */
    static void freshStart() throws Exception {
        AppState.reset();
        processes.clear();
        ProcessMemoryShadow.pssKb.clear();
    }

    /** An installed app running one process that holds mb MB. */
    static void running(String pkg, String label, int pid, int mb) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        processes.add(new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg}));
        shadowOf(am()).setProcesses(processes);
        ProcessMemoryShadow.pssKb.put(pid, mb * 1024);
    }

    /** The apps the RAM and deep boost screens work on: Alpha 50 MB, Beta 30 MB, Gamma 20 MB. */
    static void threeAppsRunning() {
        running("com.example.alpha", "Alpha", 101, 50);
        running("com.example.beta", "Beta", 102, 30);
        running("com.example.gamma", "Gamma", 103, 20);
    }

    static void runUntil(BooleanSupplier done) throws InterruptedException {
        AppState.runUntil(done, 300);
    }

    static void idleFor(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flay_body);
    }

    /** Builds the activity the last click started. */
    static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + expected.getSimpleName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The list rows: name -> the text in textId. */
    static Map<String, String> rows(Activity activity, int textId) {
        Map<String, String> rows = new LinkedHashMap<>();
        ListView list = activity.findViewById(R.id.lv);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.put(text(row, R.id.tv_name), textId == 0 ? "" : text(row, textId));
        }
        return rows;
    }

    /** Clicks the view viewId in the list row named name. */
    static void click(Activity activity, String name, int viewId) {
        ListView list = activity.findViewById(R.id.lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(text(row, R.id.tv_name))) {
                row.findViewById(viewId).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Answers the dialog shown last: R.id.lay_yes or R.id.lay_no. */
    static void answer(int buttonId) {
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(buttonId).performClick();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
