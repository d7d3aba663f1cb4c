/*
 * Keeps a static list of installer file paths waiting to be cleaned and builds a WinTipDialog
 * offering to clean one after an app is installed. The message is formatted from the app name and
 * the file's size. Yes deletes each pending path, the "don't remind again" box writes a
 * preference, and clearPending() empties the list so that a later reminder can be built.
 */
package clean.antivirus.view.dialog;

import android.content.Context;
import android.content.res.Resources;

import clean.antivirus.junk.FileDeleter;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class InstallApkReminder {

    /**
     * Static and shared by every call; it holds at most one path between calls to clearPending().
     */
    public static List<String> pending = new ArrayList<>();

    public static void clearPending() {
        if (pending != null) {
            pending.clear();
        }
    }

    public static void showReminder(Context context, String appName, String apkPath, long apkSize) {
        if (pending == null) {
            pending = new ArrayList<String>();
        } else if (pending.size() != 0) {
            return;
        } else {
            pending.add(apkPath);
        }
        Resources resources = context.getResources();
        WinTipDialog tip = new WinTipDialog(context.getApplicationContext());
        WinTipDialog.WinTipData data = new WinTipDialog.WinTipData(
                null,
                resources.getString(R.string.app_name),
                String.format(resources.getString(R.string.install_clean_format), appName, SizeFormatter.formatSize(apkSize, 1)),
                resources.getString(R.string.not_remind_again),
                resources.getString(R.string.no),
                resources.getString(R.string.clean)
        );
        tip.bind(new WinTipDialog.WinTipListener() {
            @Override
            public void onNo() {
            }

            @Override
            public void onCheckChanged(boolean isChecked) {
                // Ticking "don't remind again" stores 0, and unticking it stores 1.
                PrefManager.instance.putInt("remind_install_apk_clean", isChecked ? 0 : 1);
            }

            @Override
            public void onYes() {
                // The try wraps the whole loop, so an exception while deleting one path skips any
                // paths after it.
                try {
                    if (pending != null) {
                        for (String path : pending) {
                            FileDeleter.delete(path);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }, data);
    }

}
