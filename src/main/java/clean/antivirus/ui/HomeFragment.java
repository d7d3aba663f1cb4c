/*
 * Shows three arc gauges for RAM, temperature and storage, filled from static readings held by
 * ToolNotifier, and sends taps on the gauges and tiles to other screens. While the fragment is
 * visible, a handler loop redraws the gauges every 4.5 seconds. refresh restarts that loop, and
 * onVisibilityChanged calls refresh when the page becomes visible. The loop ends when a message
 * arrives while visibleToUser is false, because that message posts no next one. The title opens
 * the HomeActivity drawer, and the storage tile and gauge switch the pager to page 1.
 */
package clean.antivirus.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import clean.antivirus.security.viruscleaner.R;
import clean.antivirus.ui.app.AppLockActivity;
import clean.antivirus.ui.app.AppMgerActivity;
import clean.antivirus.ui.base.BaseFragment;
import clean.antivirus.ui.base.BasePagerActivity;
import clean.antivirus.ui.booster.CpuCoolActivity;
import clean.antivirus.ui.booster.JunkActivity;
import clean.antivirus.ui.booster.RamActivity;
import clean.antivirus.view.notification.ToolNotifier;
import clean.antivirus.view.progress.ArcProgress;

public class HomeFragment extends BaseFragment {

    /**
     * Each message redraws and posts the next one 4500 ms later. Because refresh clears pending
     * messages before posting, only one loop runs at a time.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (visibleToUser) {
                refreshProgress();
                refreshHandler.sendEmptyMessageDelayed(0, 4500);
            }
        }
    };

    private ArcProgress ramProgress, cpuBatteryProgress, storageProgress;

    /**
     * Returns early until initView has bound the gauges; checking one gauge is enough because
     * initView assigns all three together.
     */
    private void refreshProgress() {
        if (cpuBatteryProgress == null) {
            return;
        }

        // The scale depends on the unit: 60 for Celsius, 140 otherwise. A progress of 45 against a
        // max of 60 is therefore three quarters of the range.
        if ("℃".equals(ToolNotifier.temperatureUnit)) {
            cpuBatteryProgress.setMax(60);
        } else {
            cpuBatteryProgress.setMax(140);
        }

        // A CPU temperature of zero or below is treated as unavailable, and the battery
        // temperature is shown instead, each in the unit of the suffix.
        if (ToolNotifier.cpuTemp <= 0) {
            cpuBatteryProgress.setProgress(ToolNotifier.displayBatteryTemp);
            cpuBatteryProgress.setTipText(getTextSafe(R.string.battery));
        } else {
            cpuBatteryProgress.setProgress(ToolNotifier.displayCpuTemp);
            cpuBatteryProgress.setTipText(getTextSafe(R.string.cpu));
        }
        cpuBatteryProgress.setSuffixText(" " + ToolNotifier.temperatureUnit);

        ramProgress.setProgress(ToolNotifier.ramUsagePercent);
        // The tip is used over total, with each value joined directly to its unit, for example
        // "2.1GB / 4GB".
        ramProgress.setTipText(ToolNotifier.ramInfo.usedValue + ToolNotifier.ramInfo.usedUnit
                + " / " + ToolNotifier.ramInfo.totalValue + ToolNotifier.ramInfo.totalUnit);

        storageProgress.setProgress(ToolNotifier.storageUsagePercent);
        storageProgress.setTipText(ToolNotifier.storageInfo.usedValue + ToolNotifier.storageInfo.usedUnit
                + " / " + ToolNotifier.storageInfo.totalValue + ToolNotifier.storageInfo.totalUnit);
    }

    @Override
    public void refresh() {
        super.refresh();

        refreshProgress();

        refreshHandler.removeMessages(0);
        refreshHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Only becoming visible triggers a refresh. On hiding, the loop lapses at its next
        // message.
        if (visible)
            refresh();
    }

    @Override
    protected void initView(String sTitle, int sLayoutRes) {
        // The arguments are ignored; this page always uses the "Home" title and frag_home.
        super.initView("Home", R.layout.frag_home);

        setTextValue(R.id.tv_app_name, getTextSafe(R.string.app_name).toUpperCase());

        // The gauges are registered for clicks too, which is why onClick has progress_* cases.
        ramProgress = (ArcProgress) findAndListen(R.id.progress_ram);
        cpuBatteryProgress = (ArcProgress) findAndListen(R.id.progress_cpu_battery);
        storageProgress = (ArcProgress) findAndListen(R.id.progress_sd);

        findAndListen(R.id.lay_title);
        findAndListen(R.id.lay_storage);
        findAndListen(R.id.lay_junk_clean);
        findAndListen(R.id.lay_ram_boost);
        findAndListen(R.id.lay_app_manager);
        findAndListen(R.id.lay_viruses);
    }

    @Override
    public void onClick(View v) {
        Intent it = null;

        switch (v.getId()) {
            // The cast assumes HomeActivity hosts this fragment.
            case R.id.lay_title:
                ((HomeActivity) activity).openDrawer();
                return;

            // Switches to the storage page inside this activity. The return skips startActivity.
            case R.id.lay_storage:
            case R.id.progress_sd:
                ((BasePagerActivity) activity).setCurrentPage(1);
                return;

            case R.id.lay_junk_clean:
                it = new Intent(activity, JunkActivity.class);
                break;

            case R.id.lay_ram_boost:
            // The RAM tile and the RAM gauge open the same screen.
            case R.id.progress_ram:
                it = new Intent(activity, RamActivity.class);
                break;

            case R.id.lay_app_manager:
                it = new Intent(activity, AppMgerActivity.class);
                break;

            case R.id.lay_viruses:
                it = new Intent(activity, AppLockActivity.class);
                break;

            // The temperature gauge opens CpuCoolActivity whether it is showing CPU or battery
            // temperature.
            case R.id.progress_cpu_battery:
                it = new Intent(activity, CpuCoolActivity.class);
                break;

            // Unknown ids return here, so startActivity never gets a null intent.
            default:
                return;
        }

        startActivity(it);
    }

}
