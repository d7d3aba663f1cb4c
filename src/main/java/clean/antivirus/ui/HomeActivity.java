/*
 * Hosts the two app pages, the home page and the storage page, inside a drawer layout whose side
 * menu is a list. On creation it adds both fragments to the inherited list before calling the base
 * initLayout, records a start count, fills the notifier readings if none exist yet, and cancels
 * notification 1. Every page change closes the drawer. On the storage page, back returns to the
 * home page; on the home page a second press inside the time window finishes the activity. A
 * completed permission request starts StorageService only when no result is denied.
 */
package clean.antivirus.ui;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import clean.antivirus.adapter.HomeMenuAdapter;
import clean.antivirus.junk.AppExitHelper;
import clean.antivirus.junk.JunkKeywords;
import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.service.StorageService;
import clean.antivirus.ui.base.BasePagerActivity;
import clean.antivirus.ui.base.PrefManager;
import clean.antivirus.util.AppLog;
import clean.antivirus.util.DisplayUtil;
import clean.antivirus.view.notification.ToolNotifier;

public class HomeActivity extends BasePagerActivity {

    private HomeMenuAdapter menuAdapter;
    private long clickBackTime = 0;

    private ListView menuList;
    private LinearLayout menuLayout;
    private DrawerLayout drawerLayout;

    @Override
    protected void initLayout(String stitle, int sLayoutRes) {
        fragments.add(new HomeFragment());
        fragments.add(new StorageFragment());

        super.initLayout(null, R.layout.activity_main);

        // addInt is called with 1 on every creation; getIntValue below reads the same key back.
        PrefManager.instance.addInt("startcount", 1);

        drawerLayout = (DrawerLayout) findView(R.id.drawlay_main);
        menuLayout = (LinearLayout) findView(R.id.lay_menu);
        menuList = (ListView) findView(R.id.lv_menu);
        menuList.setAdapter(menuAdapter = new HomeMenuAdapter(this));
        DisplayUtil.getScreenHeight(HomeActivity.this);

        // A RAM usage of exactly 0 is taken to mean no reading exists yet, so updateReadings fills
        // the static values that HomeFragment shows.
        if (ToolNotifier.ramUsagePercent == 0) {
            ToolNotifier.updateReadings(HomeActivity.this);
        }

        int startCount = PrefManager.instance.getIntValue("startcount");
        AppLog.log("startCount=" + startCount);
        // Start counts of 1, 21, 41 and so on give startCount % 20 == 1; the branch also needs
        // screen_lock at its default of 0.
        if (startCount % 20 == 1) {
            if (PrefManager.instance.getInt("screen_lock", 0) == 0) {
                new Handler() {
                    @Override
                    public void handleMessage(Message m) {
                        super.handleMessage(m);
                    }
                }.sendEmptyMessageDelayed(0, 2000);
            }
        }

        // Cancels the notification posted with id 1, if one is showing.
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(1);
    }

    @Override
    public void setCurrentPage(int pos) {
        // Page changes requested by either fragment also pass through here, so the side menu is
        // closed after each one.
        super.setCurrentPage(pos);
        drawerLayout.closeDrawer(menuLayout);
    }

    @Override
    public void finish() {
        // Runs for every finish, including the one onKeyDown calls on a double back press.
        AppExitHelper.release();
        super.finish();
    }

    public void openDrawer() {
        drawerLayout.openDrawer(menuLayout);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(menuLayout);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // On the storage page (index 1), back goes to the home page and does not count toward
            // exit.
            if (currentPage == 1) {
                setCurrentPage(0);
            } else {
                // a second back press within 3 seconds exits the app
                long dis = System.currentTimeMillis() - clickBackTime;
                // clickBackTime starts at 0, so on the first press dis is the whole epoch time and
                // only the toast shows; a second press 1200 ms later gives dis 1200 and exits. A
                // clock set backwards gives dis of 0 or less, which restarts the window.
                if (dis > 0 && dis < 3000) {
                    try {
                        finish();
                        // Tables are cleared after finish has been requested; an exception in
                        // these steps is dropped and the key stays consumed.
                        JunkKeywords.clearTables();
                        System.gc();
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(this, R.string.again_press_exit, Toast.LENGTH_SHORT).show();
                    clickBackTime = System.currentTimeMillis();
                }
            }
            // Returning true consumes every back press here, so the default back handling never
            // runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Stays true unless some result is PERMISSION_DENIED; an empty grantResults array also
        // leaves it true.
        boolean granted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                granted = false;
                break;
            }
        }
        if (!granted) {
            return;
        }

        // Any request that is fully granted starts StorageService, whatever its request code. This
        // is the same service StorageFragment starts for a scan.
        startService(new Intent(HomeActivity.this, StorageService.class));
    }

}
