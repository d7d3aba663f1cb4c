/*
 * Safe-scan step of a clean flow: attach runs a TaskRunner request with the component's scan
 * config and the app component, and SafeScanCallback turns its success into the result for the
 * caller; the step also names its animation and uses software rendering.
 */
package unnamed;

import clean.antivirus.security.viruscleaner.R;

import com.melvolor.common.CleanComponent;

import java.util.List;

public final class SafeScanComponent extends CleanComponent.Operator<List<? extends ScannedApp>> {

    public SafeScanComponent() {
        setSoftwareRender(true);
    }

    @Override
    public void attach(CleanCallback callback) {
        TaskRunner runner = new TaskRunner();
        AppComponent appComponent = AppComponent.holder.get();
        ScanConfig scanConfig = this.getListener();

        SafeScanCallback scanCallback = new SafeScanCallback(callback);
        runner.execute(appComponent, new CallbackRequest(scanConfig, scanCallback));
    }

    @Override
    public int getAnimationRes() {
        return R.raw.anim_safe_scan_cleaning;
    }
}
