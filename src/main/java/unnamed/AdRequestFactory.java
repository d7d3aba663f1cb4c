/*
 * Builds AdMob AdRequest objects from the AdConfig it holds. Both build methods start from
 * createAdRequestBuilder, which sets the config's request agent and attaches its AdMobAdapter
 * network extras; the string variant also sets an ad string.
 */
package unnamed;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {
   public AdConfig requestInfo;

   public AdRequestFactory(AdConfig requestInfo) {
      this.requestInfo = requestInfo;
   }

   public AdRequest buildAdRequest() {
      return this.createAdRequestBuilder().build();
   }

   public AdRequest buildAdRequestWithString(String adString) {
      return this.createAdRequestBuilder().setAdString(adString).build();
   }

   public AdRequest.Builder createAdRequestBuilder() {
      return (new AdRequest.Builder().setRequestAgent(this.requestInfo.getRequestAgent())).addNetworkExtrasBundle(AdMobAdapter.class, this.requestInfo.getNetworkExtras());
   }
}
