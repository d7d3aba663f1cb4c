package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base ad adapter handles the common initialization and "show" logic of ads.
 */
public abstract class BaseAdAdapter implements AdAdapter {
    public AdLoaderConfig config;
    public AdUnit currentAd;
    /**
     * Keyed by placement. show() reports an error for any placement with no entry here.
     */
    public Map<String, AdUnit> adsByPlacement = new ConcurrentHashMap<>();
    public AdListener listener;

    public BaseAdAdapter(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void initialize(final Context context, final String[] types, final String[] placements, final AdLoadCallback callback) {
        // config must be assigned before this call, or it throws NullPointerException.
        config.initialize(context, types, placements, callback);
    }

    @Override
    public void show(final Activity activity, final String type, final String placement) {
        final AdUnit ad = adsByPlacement.get(placement);
        if (ad == null) {
            listener.handleError(AdErrors.create(placement, type, "Could not find ad for placement '" + placement + "'."));
            return;
        }
        // The posted task shows the ad found here, whatever this field holds when it runs.
        currentAd = ad;

        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                ad.show(activity);
            }
        });
    }
}
