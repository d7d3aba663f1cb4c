/*
 * Tests the storage page of HomeActivity together with StorageService. Files of known sizes are
 * written to external storage, an extra package is installed, and ShadowStatFs reports half the
 * blocks free. The page asks for the service; the test runs that service by hand and waits until
 * StorageService.sharedState is replaced by a new object. It then checks the sizes, counts and
 * scan time shown. A second test checks that the service's shared state is left unchanged without
 * storage permission, and that the scan is started only once both permissions come back granted.
 */
package clean.antivirus.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.time.Duration;
import java.util.Date;

import clean.antivirus.AppState;
import clean.antivirus.data.SharedState;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.StorageService;
import clean.antivirus.ui.HomeActivity;
import clean.antivirus.ui.StorageFragment;
import clean.antivirus.util.SizeFormatter;

/**
 * Storage page: the scan StorageService runs over the files on external storage and the apps,
 * shown with the scan time; rescan; the permission that gates it.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private static final long MB = 1024 * 1024;
    /**
     * Both storage permissions, in the order the grant results below are given.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Application app;
    private File root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppState.reset();
        root = Environment.getExternalStorageDirectory();
        // 10000 blocks with 5000 free gives a used rate of 50%.
        ShadowStatFs.registerStats(root, 10000, 5000, 5000);
    }

    /**
     * Creates dir if needed and a file of exactly length bytes inside it.
     */
    private static File put(File dir, String name, long length) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(length);
        }
        return f;
    }

    /**
     * Runs the StorageService start the page asked for and waits for its scan to publish.
     */
    private void runRequestedScan() throws Exception {
        Intent si = null;
        // Drains the queue of started services and keeps the last intent, the most recent start
        // request.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            si = next;
        }
        assertEquals(StorageService.class.getName(), si.getComponent().getClassName());
        // A scan that publishes replaces sharedState with a new object, so comparing identity with
        // the old reference detects that it has finished.
        SharedState before = StorageService.sharedState;
        // Start id 1 and flags 0 deliver the request the way a start command would arrive.
        Robolectric.buildService(StorageService.class, si).create().startCommand(0, 1);
        AppState.runUntil(() -> StorageService.sharedState != before, 0);
        assertNotSame(before, StorageService.sharedState);
        // the page re-reads the results every second
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static View storagePage(HomeActivity home) {
        // The page is found by type among the home screen's fragments.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof StorageFragment) {
                return page.getView();
            }
        }
        throw new AssertionError("no storage page");
    }

    private String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void storagePageShowsSizesCountsAndScanTimeAndRescans() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        put(new File(root, "Pictures"), "a.jpg", 1000);
        // A nested folder and an upper-case extension; the count of three images below shows that
        // both are found.
        put(new File(root, "Pictures/deep/er"), "b.PNG", 3000);
        // The only image under DCIM, which gives one photo.
        put(new File(root, "DCIM/Camera"), "c.jpg", 2000);
        put(new File(root, "Music"), "s.mp3", 5000);
        put(new File(root, "Movies"), "v.mp4", 11 * MB);
        put(new File(root, "Download"), "exact.zip", 10 * MB);
        // 10 MiB exactly counts as a big file, but one byte less does not.
        put(new File(root, "Download"), "under.zip", 10 * MB - 1);
        // Not counted either: the big-file total below is 21 MiB, which is v.mp4 plus exact.zip.
        put(new File(root, "Download"), "x.zip#irash", 30 * MB);
        // The apk in the cache dir becomes the installed package's sourceDir, so its 7000 bytes
        // count toward the apps total.
        File apk = put(new File(app.getCacheDir(), "apk"), "game.apk", 7000);
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.game";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(pi);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.lay_storage).performClick();
        shadowOf(getMainLooper()).idle();
        // the page's wheel turns until the scan has published
        View wheel = storagePage(home).findViewById(R.id.v_progress);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        runRequestedScan();
        assertEquals(View.GONE, wheel.getVisibility());

        // 5000 of 10000 blocks free gives 50%.
        assertEquals("50%", text(home, R.id.tv_used_rate));
        // Images add up to 1000 + 3000 + 2000 = 6000 bytes over three files.
        assertEquals(SizeFormatter.formatSize(6000, 1), text(home, R.id.tv_len_imgs));
        assertEquals(app.getString(R.string.images_num_format, 3), text(home, R.id.tv_num_imgs));
        assertEquals(app.getString(R.string.photos_num_format, 1), text(home, R.id.tv_num_photos));
        assertEquals(SizeFormatter.formatSize(11 * MB, 1), text(home, R.id.tv_len_videos));
        assertEquals(app.getString(R.string.videos_num_format, 1), text(home, R.id.tv_num_videos));
        assertEquals(SizeFormatter.formatSize(5000, 1), text(home, R.id.tv_len_musics));
        assertEquals(app.getString(R.string.audios_num_format, 1), text(home, R.id.tv_num_musics));
        // The 11 MiB video plus the 10 MiB zip.
        assertEquals(SizeFormatter.formatSize(21 * MB, 1), text(home, R.id.tv_len_bigfiles));
        assertEquals(app.getString(R.string.bigfiles_num_format, 2), text(home, R.id.tv_num_bigfiles));
        // this app itself is the other installed one
        long ownApk = new File(app.getApplicationInfo().sourceDir).length();
        // Two apps are counted, the installed package and this app, and the app's own apk size is
        // read from its sourceDir.
        assertEquals(SizeFormatter.formatSize(7000 + ownApk, 1), text(home, R.id.tv_len_apps));
        assertEquals(app.getString(R.string.apps_num_format, 2), text(home, R.id.tv_num_apps));
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
        // The shown time is the service's lastScanTime in medium date and time format.
        assertEquals(app.getString(R.string.scan_format, df.format(new Date(StorageService.sharedState.lastScanTime))),
                text(home, R.id.tv_scan_tip));

        // Going back to the page shows the cached results without a new scan; the rescan row scans again.
        home.findViewById(R.id.lay_back).performClick();
        home.findViewById(R.id.lay_storage).performClick();
        shadowOf(getMainLooper()).idle();
        // Coming back to the page starts no service, so the cached results are shown.
        assertNull(shadowOf(app).getNextStartedService());
        // A 4000-byte ogg is added before the rescan, so music becomes 5000 + 4000 = 9000 bytes
        // over two files.
        put(new File(root, "Music"), "t.ogg", 4000);
        home.findViewById(R.id.lay_rescan_tip).performClick();
        runRequestedScan();
        assertEquals(SizeFormatter.formatSize(9000, 1), text(home, R.id.tv_len_musics));
        assertEquals(app.getString(R.string.audios_num_format, 2), text(home, R.id.tv_num_musics));
    }

    @Test
    public void homeAsksForStorageAndStartsTheScanOnlyWhenGranted() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // Element 1 of the requested permissions must be WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[1]);
        // The page's own start of the service does nothing while the permission is missing.
        SharedState before = StorageService.sharedState;
        // Runs every start the page asked for while the permission is still missing; none of them
        // may publish.
        for (Intent si; (si = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(StorageService.class, si).create().startCommand(0, 1);
        }
        // Waits for background work to end so that a late publish could not slip past the identity
        // check.
        AppState.awaitBackground();
        shadowOf(getMainLooper()).idle();
        assertSame(before, StorageService.sharedState);

        // A partial grant, with write denied, must not start the scan.
        home.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(app).getNextStartedService());

        // The permission is granted in the shadow as well, so a later permission check also
        // passes.
        shadowOf(app).grantPermissions(STORAGE);
        home.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(StorageService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
