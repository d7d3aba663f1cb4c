/*
 * Static hub for AppLovin MAX ads: it starts the SDK, picks ad unit ids, and loads or shows
 * banner, native, interstitial, app-open and rewarded ads. Each load turns a numeric feature
 * source into a label and stamps an id from the analytics prefix and the current time, and the
 * listener callbacks report events to Analytics2 with that label and id. State is shared through
 * static fields: sdkInitialized decides whether a load first starts the SDK, interstitialAd and
 * appOpenAd are single reused managers whose listener is replaced on every load, and
 * interstitialShowCount, lastAdUnit and lastNativeShowTime carry history between calls. Unit
 * selection switches to fallback ids when AppConfig flags the device, AdNetworkTracker reports
 * blocking, or VpnDetector sees a VPN.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import clean.antivirus.security.viruscleaner.R;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.AdSettings;
import com.melvolor.SplashActivity;

public class MaxAdManager {

    /**
     * Copied from AdStrings when the class loads; the selection methods below return these primary
     * ids or the fallback pair.
     */
    public static String initAdUnit = AdStrings.initAdUnit;
    public static String resultPageNativeUnit = AdStrings.resultPageNativeUnit;

    public static String initAdUnitFallback = AdStrings.initAdUnitFallback;
    public static String resultPageNativeUnitFallback = AdStrings.resultPageNativeUnitFallback;

    /**
     * Unit id of the most recent interstitial load; empty until the first loadInterstitialAd, then
     * compared against the next id to detect a switch.
     */
    public static String lastAdUnit = "";
    /**
     * Slot selectors for pickUnitId: FIRST_LINE is used by the throttled native path, SECOND_LINE
     * by showNativeAd.
     */
    public static int FIRST_LINE = 0;
    public static int SECOND_LINE = 1;
    /**
     * One interstitial manager, created lazily by loadInterstitialAd and reused afterwards; while
     * null, showInterstitialAd triggers a load and the readiness checks return false.
     */
    public static MaxInterstitialManager interstitialAd;

    public static MaxAppOpenManager appOpenAd = null;

    public static boolean debugLog = false;
    /**
     * Becomes true only in the SDK initialization callback; each load method starts initialization
     * while it is false.
     */
    public static boolean sdkInitialized;
    /**
     * Filled from the SDK configuration in the init callback and empty before that.
     */
    public static String countryCode = "";

    /**
     * Raised by one on each interstitial display; canShowInterstitial refuses as soon as it is
     * nonzero, and nothing in this class lowers it.
     */
    public static int interstitialShowCount = 0;

    public static boolean isDebug() {
        return debugLog;
    }

    /**
     * Returns its argument so the call can be used inline.
     */
    public static boolean setSdkInitialized(boolean success) {
        sdkInitialized = success;
        return success;
    }

    /**
     * For FIRST_LINE only isFallback matters: true gives AdStrings.nativeUnitId, false gives
     * nativeUnitIdFallback. For any other slot connectivity also counts, e.g. SECOND_LINE,
     * fallback and offline gives AdStrings.nativeUnitId, while SECOND_LINE, not fallback and
     * online gives resultPageNativeUnit.
     */
    public static String pickUnitId(int source, boolean isFallback) {
        if (source == FIRST_LINE) {
            return isFallback ? AdStrings.nativeUnitId : AdStrings.nativeUnitIdFallback;
        }
        boolean connected = ViewUtils.isConnected(AppComponent.appContext);
        if (isFallback) {
            return connected ? resultPageNativeUnitFallback : AdStrings.nativeUnitId;
        }
        return connected ? resultPageNativeUnit : AdStrings.nativeUnitIdFallback;
    }

    /**
     * Loads a banner into adContainer through a new MaxBannerManager. If the SDK is not
     * initialized yet it starts initialization but does not wait for it, so the load request goes
     * out while initialization is still pending.
     */
    public static void loadBannerAd(Activity activity, FrameLayout adContainer,
            final int adSource, String unitId, int bgColor) {
        if (!sdkInitialized) {
            initMaxSdkSafely(activity);
        }
        String source;

        // Unknown codes fall to "noSet"; this map has no entry for 12 or 996, unlike the
        // interstitial one.
        switch (adSource) {
            case 13:
                source = "BigFile";
                break;
            case 19:
                source = "Image";
                break;
            case 1:
                source = "PhoneBoost";
                break;
            case 16:
                source = "BatterySave";
                break;
            case 17:
                source = "CpuCooler";
                break;
            case 999:
                source = "JunkClean";
                break;
            case 18:
                source = "home";
                break;
            case 21:
                source = "Clipboard";
                break;
            case 8:
                source = "SecurityScan";
                break;
            case 9:
                source = "VideoClean";
                break;
            case 10:
                source = "WhatsappClean";
                break;
            default:
                source = "noSet";
                break;
        }

        // All events from this one load share this key; two loads in the same millisecond would
        // share it as well.
        String id = Analytics2.prefix + "_" + System.currentTimeMillis();
        if (debugLog) {
            String message = "loadBannerAd source=" + source;
        }
        String finalSource = source;
        new MaxBannerManager().load(activity, adContainer, unitId, bgColor, new MaxAdViewAdListener() {

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (isDebug()) {
                    String message = "banner onAdDisplayed ad=" + ad.getAdUnitId() + " networkName=" + ad.getNetworkName() + " revenue=" + ad.getRevenue() + " getRevenuePrecision=" + ad.getRevenuePrecision();
                }

                Analytics2.trackEvent(activity, "AD_Show_Banner", finalSource, id, ad, "Banner");
            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                if (isDebug()) {
                    String message = "onBannerAdLoaded ad=" + ad.getAdUnitId() + " networkName=" + ad.getNetworkName() + " revenue=" + ad.getRevenue() + " getRevenuePrecision=" + ad.getRevenuePrecision();
                }

                Analytics2.trackEvent(activity, "AD_onLoaded_Banner", finalSource, id, ad, "Banner");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (isDebug()) {
                    String message = "onBannerAdLoadFailed ad=" + adUnitId + " maxError=" + maxError.getMessage() + " code=" + maxError.getCode() + " getWaterfall=" + maxError.getWaterfall();
                }

                // A failed load has no ad object, so null is reported.
                Analytics2.trackEvent(activity, "AD_LoadFail_Banner", finalSource, id, null, "Banner");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (isDebug()) {
                    String message = "onBannerAdClicked ad=" + ad.getAdUnitId();
                }

                // After the click is recorded, the hosting activity is finished whenever it is
                // non-null, so a banner click closes the screen showing it.
                Analytics2.trackEvent(activity, "AD_Click_Banner", finalSource, id, ad, "Banner");

                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Uses a fixed banner unit id constant and the transparent background color resource.
     */
    public static void loadDefaultBannerAd(Activity activity, FrameLayout
            adContainer, int adSource) {
        loadBannerAd(activity, adContainer, adSource, "YOUR_MAX_BANNER_AD_UNIT_ID", R.color.color_bg_transparent);
    }

    /**
     * Loads a native ad through a new MaxNativeManager. On load it sizes and pads the view by
     * source, and either records a show or, when the slot is occupied, parks the ad in
     * NativeAdCache; both failure and click clear that cache.
     */
    public static void loadNativeAd(Activity activity, FrameLayout adContainer,
            final int adSource, String unitId) {
        if (!sdkInitialized) {
            initMaxSdkSafely(activity);
        }
        String source;

        switch (adSource) {
            case 13:
                source = "BigFile";
                break;
            case 19:
                source = "Image";
                break;
            case 1:
                source = "PhoneBoost";
                break;
            case 16:
                source = "BatterySave";
                break;
            case 17:
                source = "CpuCooler";
                break;
            case 999:
                source = "JunkClean";
                break;
            case 18:
                source = "home";
                break;
            case 21:
                source = "Clipboard";
                break;
            case 8:
                source = "SecurityScan";
                break;
            case 9:
                source = "VideoClean";
                break;
            case 10:
                source = "WhatsappClean";
                break;
            default:
                source = "noSet";
                break;
        }

        String id = Analytics2.prefix + "_" + System.currentTimeMillis();
        if (debugLog) {
            String message = "loadNativeAd source=" + source;
        }

        MaxNativeAdListener listener = new MaxNativeAdListener() {

            @Override
            public void onNativeAdLoadFailed(String adUnitId, final MaxError error) {
                if (isDebug()) {
                    String message = "onNativeAdLoadFailed ad=" + adUnitId + " maxError=" + error.getMessage() + " code=" + error.getCode() + " getWaterfall=" + error.getWaterfall();
                }

                Analytics2.trackEvent(activity, "AD_LoadFail_Native", source, id, null, "Native");

                // A failed load empties NativeAdCache, so no earlier parked ad is left behind.
                NativeAdCache.clear();
            }

            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                if (isDebug()) {
                    String message = "onNativeAdLoaded ad=" + ad.getAdUnitId() + " networkName=" + ad.getNetworkName() + " revenue=" + ad.getRevenue() + " getRevenuePrecision=" + ad.getRevenuePrecision();
                }

                // Base margin of 8dp in pixels; at density 2 that is 16px, which gives home 32px
                // left/right and 8px top/bottom, small slots 8px and other slots 16px on every
                // side.
                int margin = ViewUtils.dpToPx(activity, 8);

                // The home source (18) always records a show and always gets a 110dp height,
                // whatever the unit id and cache state.
                if (18 == adSource) {
                    Analytics2.trackEvent(activity, "AD_Show_Native", source, id, ad, "Native");
                    int marginLR = margin * 2;
                    int marginTB = margin / 2;
                    nativeAdView.setPadding(marginLR, marginTB, marginLR, marginTB);
                    nativeAdView.getLayoutParams().height = ViewUtils.dpToPx(activity, 110);
                } else {
                    // For other sources the unit id decides small versus full size, which sets
                    // both the padding and the 110dp or 280dp height.
                    boolean isSmall = AdStrings.isSmallSlot(unitId);
                    int padding = isSmall ? margin / 2 : margin;
                    nativeAdView.setPadding(padding, padding, padding, padding);
                    // A show is tracked only when the slot is free; otherwise the ad with its
                    // label and id is stored in NativeAdCache and no show event is sent now.
                    if (NativeAdCache.isOccupied()) {//广告位已被占用，缓存广告
                        NativeAdCache.cachedAd = ad;
                        NativeAdCache.cachedSource = source;
                        NativeAdCache.cachedId = id;
                    } else {//广告位未被占用，展示广告
                        Analytics2.trackEvent(activity, "AD_Show_Native", source, id, ad, isSmall ? "NativeSmall" : "Native");
                    }
                    nativeAdView.getLayoutParams().height = ViewUtils.dpToPx(activity, isSmall ? 110 : 280);
                }
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                if (isDebug()) {
                    String message = "onNativeAdClicked ad=" + ad.getAdUnitId();
                }

                Analytics2.trackEvent(activity, "AD_Click_Native", source, id, ad, "Native");

                NativeAdCache.clear();//清除缓存的广告

                // Passes the network name to AdNetworkTracker, the same class whose isBlocked
                // check moves unit selection to fallback ids.
                AdNetworkTracker.trackClick(ad.getNetworkName(), "Native");
            }
        };
        new MaxNativeManager().load(activity, adContainer, unitId, listener);
    }

    /**
     * Returns initAdUnitFallback if any device flag is set, if AdNetworkTracker reports blocking,
     * or if a VPN is active; the checks run in that order and the first match wins, and otherwise
     * initAdUnit is returned.
     */
    public static String getInitAdUnitId() {
        if (AppConfig.isRooted
                || AppConfig.isEmulator
                || AppConfig.isMocked
                || AppConfig.isTestDevice) {
            if (debugLog) {
                String message = "插屏广告设备异常: return UNIT_INIT_AD_NO_ADMOB_FB=" + initAdUnitFallback;
            }
            return initAdUnitFallback;
        } else if (AdNetworkTracker.isBlocked()) {
            if (debugLog) {
                String message = "插屏广告点击异常: return UNIT_INIT_AD_NO_ADMOB_FB=" + initAdUnitFallback;
            }
            return initAdUnitFallback;
        } else if (VpnDetector.isVpnActive()) {
            if (debugLog) {
                String message = "VPN环境异常: return UNIT_INIT_AD_NO_ADMOB_FB=" + initAdUnitFallback;
            }
            return initAdUnitFallback;
        }

        if (debugLog) {
            String message = "插屏广告: return UNIT_INIT_AD=" + initAdUnit;
        }
        return initAdUnit;
    }

    /**
     * Applies the same three conditions as getInitAdUnitId, but the final id comes from
     * pickUnitId, with isFallback true when any condition matches.
     */
    public static String getResultPageNativeUnitId(int slot) {
        if (AppConfig.isRooted
                || AppConfig.isEmulator
                || AppConfig.isMocked
                || AppConfig.isTestDevice) {
            if (debugLog) {
                String message = "结果页原生设备异常: return UNIT_NATIVE_AD_RESULT_PAGE_NO_ADMOB_FB=" + resultPageNativeUnitFallback;
            }
            return pickUnitId(slot, true);
        } else if (AdNetworkTracker.isBlocked()) {
            if (debugLog) {
                String message = "结果页原生点击异常: return UNIT_NATIVE_AD_RESULT_PAGE_NO_ADMOB_FB=" + resultPageNativeUnitFallback;
            }
            return pickUnitId(slot, true);
        } else if (VpnDetector.isVpnActive()) {
            if (debugLog) {
                String message = "VPN环境异常: return UNIT_NATIVE_AD_RESULT_PAGE_NO_ADMOB_FB=" + resultPageNativeUnitFallback;
            }
            return pickUnitId(slot, true);
        }

        if (debugLog) {
            String message = "结果页原生: return UNIT_NATIVE_AD_RESULT_PAGE=" + resultPageNativeUnit;
        }
        return pickUnitId(slot, false);
    }

    /**
     * Loads an interstitial into the shared manager. It creates the manager if needed, installs a
     * fresh listener tagged with this call's source and id, chooses the unit id, and tells the
     * manager whether the unit changed since the last load.
     */
    public static void loadInterstitialAd(Activity activity,
            final int adSource) {
        if (!sdkInitialized) {
            initMaxSdkSafely(activity);
        }
        String source;

        // This map adds 12 (AppManager) and 996 (appOpen) and has no entry for 18, so home gets
        // "noSet" here.
        switch (adSource) {
            case 13:
                source = "BigFile";
                break;
            case 19:
                source = "Image";
                break;
            case 1:
                source = "PhoneBoost";
                break;
            case 16:
                source = "BatterySave";
                break;
            case 12:
                source = "AppManager";
                break;
            case 17:
                source = "CpuCooler";
                break;
            case 999:
                source = "JunkClean";
                break;
            case 21:
                source = "Clipboard";
                break;
            case 8:
                source = "SecurityScan";
                break;
            case 996:
                source = "appOpen";
                break;
            case 9:
                source = "VideoClean";
                break;
            case 10:
                source = "WhatsappClean";
                break;
            default:
                source = "noSet";
                break;
        }
        String id = Analytics2.prefix + "_" + System.currentTimeMillis();
        // Created only once; later calls reuse the same manager.
        if (interstitialAd == null) {
            interstitialAd = new MaxInterstitialManager();
        }

        String finalSource = source;
        // The listener is replaced on every call, so callbacks that arrive after a newer load
        // report that newer load's source and id.
        interstitialAd.setAdListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (isDebug()) {
                    String message = "onInitAdLoaded ad=" + ad.getAdUnitId() + " networkName=" + ad.getNetworkName() + " revenue=" + ad.getRevenue() + " getRevenuePrecision=" + ad.getRevenuePrecision();
                }
                Analytics2.trackEvent(activity, "AD_onLoaded_Interstitial",
                        finalSource, id, ad, "Interstitial");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (isDebug()) {
                    String message = "onInitAdDisplayed ad=" + ad.getAdUnitId();
                }
                Analytics2.trackEvent(activity, "AD_Show_Interstitial",
                        finalSource, id, ad, "Interstitial");
                // The count feeds canShowInterstitial; AdShownTracker and EventLogger are notified
                // of the same display.
                interstitialShowCount++;
                AdShownTracker.onAdShown(activity);
                EventLogger.logEvent(activity, "AD_Show_Interstitial");
                // Only displays from source 996 ("appOpen") start an ad session.
                if ("appOpen".equals(finalSource)) {
                    AdSessionHelper.startSession();
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (isDebug()) {
                    String message = "onInitAdHidden ad=" + ad.getAdUnitId() + " mSource=" + finalSource + " type=" + adSource + " activity=" + activity.toString();
                }
                Analytics2.trackEvent(activity, "AD_Close_Interstitial",
                        finalSource, id, ad, "Interstitial");
                // Closing on SplashActivity or for source 996 first calls showSplashAd; on every
                // path splashShowing is then cleared.
                if (activity instanceof SplashActivity
                        || 996 == adSource) {
                    SplashAdHelper.showSplashAd(activity);
                    SplashAdHelper.splashShowing = false;
                } else {
                    SplashAdHelper.splashShowing = false;
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                if (isDebug()) {
                    String message = "onInitAdLoadFailed ad=" + adUnitId + " error=" + maxError.getMessage() + " code=" + maxError.getCode() + " getWaterfall=" + maxError.getWaterfall();
                }
                Analytics2.trackEvent(activity, "AD_LoadFail_Interstitial",
                        finalSource, id, null, "Interstitial");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                if (isDebug()) {
                    String message = "onInitAdDisplayFailed ad=" + ad.getAdUnitId();
                }
                Analytics2.trackEvent(activity, "AD_DisplayFail_Interstitial",
                        finalSource, id, null, "Interstitial");

                // When display fails on SplashActivity, showSplashAd is still called, the same
                // step the hidden callback takes.
                if (activity != null && activity instanceof SplashActivity) {
                    SplashAdHelper.showSplashAd(activity);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                if (isDebug()) {
                    String message = "onInitAdClicked ad=" + ad.getAdUnitId();
                }
                Analytics2.trackEvent(activity, "AD_Click_Interstitial",
                        finalSource, id, ad, "Interstitial");

                AdNetworkTracker.trackClick(ad.getNetworkName(), "Interstitial");
            }
        });
        // 获得广告unit
        String unitId = getInitAdUnitId();
        // Example: the first call stores the id with false; if the next call gets
        // initAdUnitFallback after initAdUnit, it is true and the new id is stored; a repeat of
        // the same id gives false.
        boolean skipFirstShow = false;
        if (TextUtils.isEmpty(lastAdUnit)) {//上一次的广告id为空
            skipFirstShow = false;
            lastAdUnit = unitId;
        } else if (!unitId.equals(lastAdUnit)) {//广告id与上次不一致
            skipFirstShow = true;
            lastAdUnit = unitId;
        } else {//广告id与上次一致
            skipFirstShow = false;
        }

        interstitialAd.load(unitId, activity, skipFirstShow);
    }

    /**
     * Time in millis of the last throttled native load; 0 until the first one.
     */
    public static long lastNativeShowTime = 0;

    /**
     * Loads a FIRST_LINE native ad only when TimeThrottle allows it for the last time and an 8000
     * window.
     */
    public static void showNativeAdWithInterval(Activity activity, FrameLayout
            adContainer, final int adSource) {
        if (TimeThrottle.instance.allow(lastNativeShowTime, 8000)) {
            // The timestamp is updated before the load, so a load that later fails still starts a
            // new interval.
            lastNativeShowTime = System.currentTimeMillis();
            String unitId = getResultPageNativeUnitId(FIRST_LINE);
            loadNativeAd(activity, adContainer, adSource, unitId);
        }
    }

    /**
     * Unthrottled SECOND_LINE variant; it does not touch lastNativeShowTime.
     */
    public static void showNativeAd(Activity activity, FrameLayout adContainer,
            final int adSource) {
        String unitId = getResultPageNativeUnitId(SECOND_LINE);
        loadNativeAd(activity, adContainer, adSource, unitId);
    }

    /**
     * Without a manager it starts a load and returns false, so the first call never shows
     * anything; otherwise it returns the manager's show result.
     */
    public static boolean showInterstitialAd(Activity activity, int adSource) {
        if (interstitialAd == null) {
            loadInterstitialAd(activity, adSource);
            return false;
        }
        return interstitialAd.show();
    }

    /**
     * Returns true only when AppConfig is not restricted, no interstitial has been displayed yet,
     * a manager exists, and that manager reports ready.
     */
    public static boolean canShowInterstitial() {
        if (AppConfig.isRestricted()) {
            return false;
        }
        if (interstitialShowCount != 0) {
            return false;
        }
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isReady();
    }


    /**
     * Creates the app-open manager once, bound to the first context passed in and a fixed unit id,
     * replaces its listener on every call, then calls show at once. All events use the "appOpen"
     * label and this call's id.
     */
    public static void loadAppOpenAd(final Context context) {
        if (appOpenAd == null) {
            appOpenAd = new MaxAppOpenManager(context, "YOUR_MAX_APP_OPEN_AD_UNIT_ID");
        }
        String id = Analytics2.prefix + "_" + System.currentTimeMillis();
        appOpenAd.setAdListener(new MaxAdViewAdListener() {

            @Override
            public void onAdClicked(MaxAd ad) {
                Analytics2.trackEvent(context, "AD_Click", "appOpen", id, ad, "AppOpen");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {

                Analytics2.trackEvent(context, "AD_onLoaded", "appOpen", id, ad, "AppOpen");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                Analytics2.trackEvent(context, "AD_LoadFail", "appOpen", id, null, "Interstitial");

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                Analytics2.trackEvent(context, "AD_DisplayFail", "appOpen", id, null, "Interstitial");

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Analytics2.trackEvent(context, "AD_Show", "appOpen", id, ad, "AppOpen");

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Analytics2.trackEvent(context, "AD_Close", "appOpen", id, ad, "AppOpen");

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }
        });

        appOpenAd.show();

    }

    /**
     * Returns false until loadAppOpenAd has created the manager, otherwise the manager's
     * readiness.
     */
    public static boolean isAppOpenReady() {
        if (appOpenAd == null) {
            return false;
        }
        return appOpenAd.isReady();
    }

    /**
     * Returns false until loadInterstitialAd has created the manager, otherwise the manager's
     * readiness.
     */
    public static boolean isInterstitialReady() {
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isReady();
    }

    /**
     * Records the placement, then asks for confirmation in a dialog whose button shows the ready
     * rewarded ad; if none is ready it only shows a loading toast.
     */
    public static void showRewardAd(final Context context, String adFrom) {
        Analytics2.recordPlacement(context, adFrom);
        if (MaxRewardedManager.getInstance().isReady()) {
            DialogUtil.show(context, R.string.reward_tips, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MaxRewardedManager.getInstance().show();
                }
            });


        } else {
            Toast.makeText(context, R.string.reward_is_loading, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Loads a rewarded ad through the MaxRewardedManager singleton; every event from this call
     * shares one id and the placement label, and the callback learns of a reward and of the close.
     */
    public static void showRewardedAd(final Activity activity, final String placement, final RewardCallback callback) {
        // 埋点
        final String id = Analytics2.prefix + "_" + System.currentTimeMillis();

        MaxRewardedManager.getInstance().loadAd(activity, new MaxRewardedAdListener() {
            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward maxReward) {
                // Reward and close are passed on only while the activity is non-null and not
                // finishing, whereas load and display events only need it to be non-null.
                if (activity != null && !activity.isFinishing()) {
                    Analytics2.trackEvent(activity, "AD_Get_Reward", placement, id, ad, "Reward");

                    if (callback != null) {//已领取激励奖励，通知外部执行下一步任务
                        callback.onRewarded();
                    }
                }
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                if (activity != null) {
                    Analytics2.trackEvent(activity, "AD_onLoaded_Reward", placement, id, ad, "Reward");
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (activity != null) {
                    Analytics2.trackEvent(activity, "AD_Show_Reward", placement, id, ad, "Reward");
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {

            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                if (activity != null && !activity.isFinishing()) {
                    Analytics2.trackEvent(activity, "AD_Close_Reward", placement, id, ad, "Reward");

                    if (callback != null) {//激励广告已关闭，通知外部
                        callback.onClosed();
                    }
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {

            }
        });

    }

    /**
     * Wraps initMaxSdk so an exception is logged to Analytics2 with its message instead of
     * reaching the caller.
     */
    public static void initMaxSdkSafely(Activity activity) {
        try {
            initMaxSdk(activity);
        } catch (Exception ex) {
            Analytics2.logEvent(AppComponent.appContext, "Exception_Max_onActivityCreate",
                    ex.getMessage(), Analytics2.source);
        }
    }

    /**
     * Once initialized it only preloads: the app-open ad when AdSessionHelper is not ready, and an
     * interstitial with source 996. Otherwise it configures and starts the SDK asynchronously, and
     * the same preloads run in the callback.
     */
    public static void initMaxSdk(Activity activity) {
        if (sdkInitialized) {
            // SDK已经初始化了
            if (!AdSessionHelper.isReady()) {
                loadAppOpenAd(AppComponent.appContext);
            }
            loadInterstitialAd(activity, 996); // 预加载appOpen
            return;
        }
        // An empty options array is passed to the Facebook AdSettings before the SDK starts.
        AdSettings.setDataProcessingOptions(new String[]{});

        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        // Initialization is asynchronous; until the callback sets sdkInitialized, every load that
        // sees it false calls this method again and starts another initialization.
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                if (isDebug()) {
                    String message = "AppLovinSdk onSdkInitialized configuration=" + configuration.getCountryCode();
                }
                setSdkInitialized(true);
                countryCode = configuration.getCountryCode();
                // 检测广告配置版本是否一致
                AdConfigChecker.checkAdConfigVersion();
                if (!AdSessionHelper.isReady()) {
                    loadAppOpenAd(AppComponent.appContext);
                }
                // Source 996 makes the interstitial listener tag its events "appOpen" and start a
                // session when the ad is displayed.
                loadInterstitialAd(activity, 996); // 预加载appOpen
                Analytics2.logEvent(activity, "Max_SdkInit_Finish", countryCode, Analytics2.source);
                Analytics2.logEvent(activity, "GetReferrerInfo", ReferrerInfo.referrer, Analytics2.source);
                AdShownTracker.onSdkReady(activity);//Max初始化完成回调
            }
        });
    }
}
