/*
 * Loads banner and interstitial ads using QueryInfo looked up by placement id in queryInfoHolder.
 * Each load builds the ad with that QueryInfo, hands the load call to MainThreadExecutor, and
 * records the ad in adsByPlacement under the placement id only from onAdLoaded.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.query.QueryInfo;

import java.util.Map;

public class QueryInfoAdManager extends BaseAdAdapter implements AdAdapter {
   public QueryInfoHolder<QueryInfo> queryInfoHolder = new QueryInfoHolder<>();

   public QueryInfoAdManager(AdListener adListener) {
      super(adListener);
      // The adapter is given this same holder instance, so it and the load methods work on one set
      // of per-placement QueryInfo.
      this.queryInfoAdapter = new QueryInfoAdapter(this.queryInfoHolder);
   }

   @Override
   public void loadBannerAd(Context context, AdPlacement placement, BannerAdListener adListener) {
      BannerAd ad = new BannerAd(context, this.queryInfoHolder.get(placement.getPlacementId()), placement, this.listener, adListener);
      MainThreadExecutor.execute(new Runnable() {
         @Override
         public void run() {
            ad.loadAd(new AdLoadCallback() {
               @Override
               public void onAdLoaded() {
                  QueryInfoAdManager.getBannerAdMap(QueryInfoAdManager.this).put(placement.getPlacementId(), ad);
               }
            });
         }
      });
   }

   public static Map getBannerAdMap(QueryInfoAdManager manager) {
      return manager.adsByPlacement;
   }

   @Override
   public void loadInterstitialAd(Context context, AdPlacement placement, InterstitialAdListener adListener) {
      InterstitialAd ad = new InterstitialAd(context, this.queryInfoHolder.get(placement.getPlacementId()), placement, this.listener, adListener);
      MainThreadExecutor.execute(new Runnable() {
         @Override
         public void run() {
            ad.loadAd(new AdLoadCallback() {
               @Override
               public void onAdLoaded() {
                  QueryInfoAdManager.getInterstitialAdMap(QueryInfoAdManager.this).put(placement.getPlacementId(), ad);
               }
            });
         }
      });
   }

   /**
    * Both accessors return the same adsByPlacement map, so banners and interstitials share one
    * table keyed only by placement id.
    */
   public static Map getInterstitialAdMap(QueryInfoAdManager manager) {
      return manager.adsByPlacement;
   }
}
