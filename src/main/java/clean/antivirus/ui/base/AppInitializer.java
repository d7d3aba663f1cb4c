/*
 * Sets up process-wide state. initPrefs creates the preference store. initAll is synchronized and
 * guarded by two static flags; it records the app name and package in AppConstants, sets up
 * display metrics and the image loader, opens the database, and loads whitelist and app-lock data.
 * BaseActivity.onCreate calls initPrefs before initAll, so PrefManager.instance exists before
 * anything reads it.
 */
package clean.antivirus.ui.base;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import clean.antivirus.data.AppLockCache;
import clean.antivirus.data.WhiteListManager;
import clean.antivirus.junk.AppExitHelper;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.util.DisplayUtil;
import dao.GreenDaoManager;

/**
 * One-time application setup, run from the first activity created.
 */
public class AppInitializer {
    private static boolean dbInitPending = true;
    private static boolean initPending = true;

    /**
     * Creates a new PrefManager on every call until initAll has cleared initPending, and does
     * nothing after that.
     */
    public static void initPrefs(Context context) {
        if (initPending) {
            PrefManager.init(context);
        }
    }

    synchronized public static void initAll(Context context) {
        if (initPending && dbInitPending) {
            // Both flags are cleared before any work starts, so a step that throws is never
            // retried. Each try block fails on its own, and the blocks after it still run.
            initPending = dbInitPending = false;
            AppExitHelper.register(context);
            try {
                AppConstants.appName = context.getResources().getString(R.string.app_name);
                AppConstants.packageName = context.getPackageName();
                context.getPackageManager().getPackageInfo(AppConstants.packageName, 0);
                AppConstants.versionCode = 22;
                AppConstants.versionName = "1.1.22";
            } catch (Exception e) {
            }
            try {
                DisplayUtil.init(context);
                ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
                ImageLoader.getInstance().init(config);
            } catch (Exception e) {
            }
            try {
                GreenDaoManager.init(context);
                WhiteListManager.loadWhiteList(true);
                WhiteListManager.addNewlyInstalledWhites(context);
                AppLockCache.reload(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                com.a.a.b.g.a().a(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
