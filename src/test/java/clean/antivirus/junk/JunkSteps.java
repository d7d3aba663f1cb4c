package clean.antivirus.junk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import clean.antivirus.AppState;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.booster.JunkActivity;

/** Shared steps of the junk tests: files on external storage, a fresh app start, list rows. */
class JunkSteps {
    static File sd() {
        return Environment.getExternalStorageDirectory();
    }

    /** As after a process start (the next activity runs the app's one-time init again), storage granted. */
    static void freshStart() throws Exception {
        AppState.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static File write(String path, int bytes) throws Exception {
        File file = new File(sd(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    static File dir(String path) {
        File dir = new File(sd(), path);
        dir.mkdirs();
        return dir;
    }

    static void runUntil(BooleanSupplier done) throws InterruptedException {
        AppState.runUntil(done, 500);
    }

    static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flay_body);
    }

    /** Starts the junk screen and waits until the scan has ended (the clean bar offers to clean). */
    static JunkActivity scan() throws InterruptedException {
        final JunkActivity activity = Robolectric.buildActivity(JunkActivity.class).setup().get();
        final String scanning = activity.getString(R.string.scanning);
        runUntil(() -> !scanning.equals(((TextView) activity.findViewById(R.id.tv_to_clean)).getText().toString()));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** The rows the list shows (zero-size rows hide their box): name -> size text. */
    static Map<String, String> rows(Activity activity) {
        Map<String, String> rows = new LinkedHashMap<>();
        ListView list = activity.findViewById(R.id.lv);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row.findViewById(R.id.lay_box).getVisibility() == View.VISIBLE) {
                rows.put(((TextView) row.findViewById(R.id.tv_name)).getText().toString(),
                        ((TextView) row.findViewById(R.id.tv_info)).getText().toString());
            }
        }
        return rows;
    }

    /** Clicks the view viewId in the list row named name. */
    static void click(Activity activity, String name, int viewId) {
        ListView list = activity.findViewById(R.id.lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.findViewById(viewId).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + rows(activity));
    }

    /** Answers yes in the dialog shown last. */
    static void yes() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lay_yes).performClick();
    }
}
