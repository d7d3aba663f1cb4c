/*
 * Checks the install reminder: when a package is added and the option is on, a leftover APK is
 * offered for deletion through an overlay tip, and yes deletes it. The APK is the test app's own
 * resource package copied to external storage, and the package-added broadcast is handed straight
 * to each receiver the manifest declares. The tip is the newest view in the window manager shadow,
 * and its text must name the app.
 */
package clean.antivirus.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;

import clean.antivirus.AppState;
import clean.antivirus.security.viruscleaner.R;

public class InstallReminderTest extends ServicesTestBase {

    @Test
    public void installedPackagesLeftoverApkIsOfferedAndDeletedOnYes() throws Exception {
        pref("remind_install_apk_clean", 1);
        // The app's own aapt-built package serves as the APK of the newly installed app.
        Properties config = new Properties();
        // Robolectric writes test_config.properties, which holds the built resource APK's path
        // under android_resource_apk.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/game.apk");
        // Creates Download first so the copy has a folder to land in.
        apk.getParentFile().mkdirs();
        Files.copy(Paths.get(config.getProperty("android_resource_apk")), apk.toPath());

        // Delivered as Android does to the receiver the manifest declares for it (Robolectric's own
        // delivery drops the filter's data scheme).
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName()));
        // Finds the receivers whose filter matches the package: URI; an empty list means no
        // receiver handles it.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        assertFalse(receivers.isEmpty());
        for (ResolveInfo receiver : receivers) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, added);
        }
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The tip appears later, so this polls until the window manager holds a view.
        AppState.runUntil(() -> !windows.getViews().isEmpty(), 100);
        List<View> shown = windows.getViews();
        View tip = shown.get(shown.size() - 1);
        // The APK's package is this app, so the tip text must carry its name.
        String info = ((TextView) tip.findViewById(R.id.tv_info)).getText().toString();
        assertTrue(info, info.contains(app.getString(R.string.app_name)));
        // Yes on the tip deletes the APK file.
        tip.findViewById(R.id.lay_yes).performClick();
        assertFalse(apk.exists());
    }
}
