/*
 * Adapts a scan task's success into a CleanCallback result: after the base handling runs it
 * reports a fixed result built from the "perfect" and safe-scan-finished strings.
 */
package unnamed;

import clean.antivirus.security.viruscleaner.R;

import com.melvolor.common.CleanResultInfo;

public final class SafeScanCallback extends SimpleCallback {
    public final CleanCallback callback;

    public SafeScanCallback(CleanCallback callback) {
        // The base class gets null, 1 and null; only the wrapped CleanCallback comes from the
        // caller.
        super(null, 1, null);
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        super.onSuccess(result);
        this.callback.onResult(new CleanResultInfo(8, ResUtils.getString(R.string.boost_perfect), ResUtils.getString(R.string.safe_scan_clean_finished_summary), 0, 8, null));
    }
}
