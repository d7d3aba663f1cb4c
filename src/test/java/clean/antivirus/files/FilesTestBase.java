/*
 * Shared setup and helpers for the file page tests. Before each test the app state is reset, both
 * storage permissions are granted and the emulated external storage root is kept in sd. The
 * picture and file helpers write test data under sd. openFromStorage taps a tile on a fresh
 * HomeActivity and builds the screen that tile launched. waitScan, rows, row, removeAll and popup
 * then drive that screen, moving the main looper forward in simulated time.
 */
package clean.antivirus.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import clean.antivirus.AppState;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.HomeActivity;

/** Storage with files on it, the storage page's tiles, and what a file page shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class FilesTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root of the emulated external storage; every path passed to picture and file is relative to
     * it.
     */
    protected File sd;

    @Before
    public void setUpStorage() throws Exception {
        AppState.reset();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sd = Environment.getExternalStorageDirectory();
    }

    /** A picture of blue and white blocks on an 8x8 grid; shift changes which blocks are blue. */
    protected File picture(String path, int width, int shift, Bitmap.CompressFormat format) throws Exception {
        // The height is three quarters of the width, so a width of 64 gives 48 and a width of 32
        // gives 24.
        int height = width * 3 / 4;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // x * 8 / width is the block column (0 to 7) and y * 8 / height is the block row.
                // Weighting them by 3 and 5 and adding shift gives a value that is drawn blue when
                // it is 0 or 1 modulo 4. For example, column 1, row 0 gives 3 (white) with shift 0
                // and 4 (blue) with shift 1. Because blocks follow proportions, the same shift at
                // another width draws the same picture scaled.
                int cell = x * 8 / width * 3 + y * 8 / height * 5 + shift;
                bitmap.setPixel(x, y, cell % 4 < 2 ? Color.rgb(30, 90, 160) : Color.WHITE);
            }
        }
        File file = new File(sd, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 85 affects JPEG output only; PNG compression is lossless and ignores it.
            bitmap.compress(format, 85, out);
        }
        return file;
    }

    protected File file(String path, long length) throws Exception {
        File file = new File(sd, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength makes the file exactly length bytes long without writing any content.
            raf.setLength(length);
        }
        return file;
    }

    /** Taps a tile of the storage page (Home, page 2) and starts the screen it opens. */
    protected <T extends Activity> T openFromStorage(int tile, Class<T> page) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Half a second of main-looper time lets the home screen run its queued start-up work
        // before the tile is tapped.
        idle(500);
        home.findViewById(tile).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails early if the tile opened some other screen.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        // The page is built from the captured intent so it receives whatever the tile put into
        // that intent.
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** Lets the scan finish: its wheel goes away once the task reports it is done. */
    protected void waitScan(Activity page) throws Exception {
        View wheel = page.findViewById(R.id.v_progress);
        // Waits until the progress wheel is no longer visible, then advances the main looper a
        // further second so work queued after the wheel hides also runs.
        AppState.runUntil(() -> wheel.getVisibility() != View.VISIBLE, 300);
        idle(1000);
    }

    /** Each row as its visible texts, with [img] for a thumbnail. */
    protected static List<String> rows(Activity page) {
        ListView list = page.findViewById(R.id.lv);
        List<String> rows = new ArrayList<>();
        // Each row is built fresh from the adapter with no recycled view, so the result reflects
        // the adapter's data rather than what happens to be on screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(describe(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    protected static View row(Activity page, int position) {
        ListView list = page.findViewById(R.id.lv);
        return list.getAdapter().getView(position, null, list);
    }

    private static String describe(View view) {
        // A hidden view and everything inside it add nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Text views are checked before FrameLayout, and each yields its text followed by "|", so
        // an item reads like name|path|size|.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        // Any visible FrameLayout is rendered as [img], and its children are not read.
        if (view instanceof FrameLayout) {
            return "[img]";
        }
        // Other groups join their children's descriptions in order; a plain view that is neither
        // gives an empty string.
        String text = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text += describe(((ViewGroup) view).getChildAt(i));
            }
        }
        return text;
    }

    /** Select all, Remove, and in the confirmation keep or untick "delete permanently". */
    protected void removeAll(Activity page, boolean permanently) throws Exception {
        // The page-level check selects every item before Remove is tapped.
        page.findViewById(R.id.iv_check).performClick();
        page.findViewById(R.id.lay_opt).performClick();
        View dialog = popup().getContentView();
        if (!permanently) {
            // lay_check toggles the delete-permanently option, which is left as it starts when
            // permanently is true.
            dialog.findViewById(R.id.lay_check).performClick();
        }
        dialog.findViewById(R.id.lay_yes).performClick();
        // The removal reports its result with a toast, so waiting for a toast marks the end of the
        // work.
        AppState.runUntil(() -> ShadowToast.getLatestToast() != null, 300);
        idle(1000);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    protected PopupWindow popup() {
        // A short idle lets a popup shown from queued work appear before it is fetched.
        idle(100);
        return shadowOf(app).getLatestPopupWindow();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void idle(long ms) {
        // Advances the paused main looper by simulated time, running every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
