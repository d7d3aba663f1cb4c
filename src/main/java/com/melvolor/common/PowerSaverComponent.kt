/*
 * Runs a full-screen battery-saver or CPU-cooler flow. onCreate reads the mode from the intent and
 * picks a SaverOperator subclass, which supplies the animation, background colour and running
 * flag. It then builds the tool list, requests ads and starts the scan view. When open() is
 * called, the cleaning animation gives way to the scan view's ending, and prepare() tries an
 * interstitial before showCleanResult() fills in the result page. resultShown, adRequested and
 * saverType are shared between these steps and the back and close handlers. NativeAdCache's
 * pending flag links prepare() to a later onResume().
 */
package com.melvolor.common

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RawRes
import androidx.core.widget.NestedScrollView
import com.airbnb.lottie.RenderMode
import com.melvolor.AppManagerActivity
import com.melvolor.BigFileCleanerActivity
import com.melvolor.ClipboardCleanerActivity
import com.melvolor.ImageCleanerActivity
import com.melvolor.MainActivity
import com.melvolor.PowerSaverActivity
import com.melvolor.R
import com.melvolor.SafeScanActivity
import com.melvolor.VideoCleanerActivity
import com.melvolor.WeChatCleanerActivity
import com.melvolor.widget.FullScreenAnimationView
import com.widget.PowerScanView
import unnamed.AppComponent
import unnamed.AppConfig
import unnamed.BaseComponent
import unnamed.CleanCallback
import unnamed.CleanEntryLauncher
import unnamed.CleanGuidePrefs
import unnamed.ClipboardPolicy
import unnamed.ComponentHost
import unnamed.MaxAdManager
import unnamed.Navigator
import unnamed.NativeAdCache
import unnamed.Analytics2
import unnamed.RomTypeStore
import unnamed.ScanConfig
import unnamed.onClick

class PowerSaverComponent(component: ComponentHost) : BaseComponent(component), CleanCallback {

    /**
     * Assigned in onCreate; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var saverOperator: SaverOperator<*>
    /**
     * Becomes true only in showCleanResult(); onBackPressed uses it to choose between closing
     * directly and returning to MainActivity.
     */
    private var resultShown = false
    private var adRequested = false
    /**
     * Stays Int.MIN_VALUE until the end of onCreate copies the accepted mode in; the ad and
     * analytics calls in prepare(), showCleanResult() and the handlers read it.
     */
    private var saverType = Int.MIN_VALUE

    /**
     * These CleanCallback notifications are ignored; only open() moves the screen forward.
     */
    override fun onMessage(type: Int, title: String, data: Any?) {}
    override fun onStatus(type: Int, title: String) {}
    override fun onDismiss() {}

    /**
     * 扫描动画结束后，准备展示清理结果页面
     */
    fun prepare(data: Any?) {
        // Skipped once the activity is finishing, so a closing screen gets no view changes and no
        // ads.
        if (activity.isFinishing) {
            return
        }

        rootView?.findViewById<FrameLayout>(R.id.bannerAdContainer)!!.visibility = View.GONE
        rootView?.findViewById<PowerScanView>(R.id.powerScanView)!!.visibility = View.GONE

        // The returned flag decides below whether the result page waits or appears at once.
        adRequested = MaxAdManager.showInterstitialAd(activity, saverType)
        if (adRequested) {
            //广告加载展示成功，这时候不切换广告
            NativeAdCache.setShowPending(true)
            // The pending flag lets a later onResume log the native ad impression, and the result
            // page appears one second later.
            Handler().postDelayed({
                // data must be a CleanResultInfo; any other value, including null, makes the cast
                // throw.
                showCleanResult(data as CleanResultInfo)
            }, 1000L)
        } else {
            showCleanResult(data as CleanResultInfo)
            NativeAdCache.setShowPending(false)
        }

        // The native ad is requested for the content container whether or not the interstitial
        // appeared.
        MaxAdManager.showNativeAd(activity, rootView?.findViewById(R.id.contentAdContainer), saverType)
    }

    /**
     * 监听 CleanCallback，停止清理动画并播放扫描结束动画，结束后准备结果页面
     */
    override fun open(data: Any?) {
        if (activity.isFinishing) {
            return
        }

        rootView?.findViewById<FullScreenAnimationView>(R.id.cleaningAnimationView)!!.e()
        rootView?.findViewById<FullScreenAnimationView>(R.id.cleaningAnimationView)!!.visibility = View.GONE
        // The scan view takes over from the cleaning animation so that finishScan can play its
        // ending in the operator's background colour.
        rootView?.findViewById<PowerScanView>(R.id.powerScanView)!!.visibility = View.VISIBLE

        rootView?.findViewById<PowerScanView>(R.id.powerScanView)!!.apply {
            // Here prepare(data) runs from finishScan's completion lambda, after the scan ending.
            finishScan(saverOperator.getBackgroundColor()) {
                prepare(data)
            }
        }
    }

    /**
     * 展示清理结果
     */
    fun showCleanResult(info: CleanResultInfo) {
        // Set first, so that from now on a back press goes through MainActivity instead of just
        // closing.
        resultShown = true

        // The cleaning animation is hidden again because this may run one second after open()
        // through the delayed post.
        rootView?.findViewById<NestedScrollView>(R.id.contentScrollView)!!.visibility = View.VISIBLE
        rootView?.findViewById<FullScreenAnimationView>(R.id.cleaningAnimationView)!!.visibility = View.GONE
        rootView?.findViewById<ImageView>(R.id.closeResultView)!!.visibility = View.VISIBLE

        rootView?.findViewById<TextView>(R.id.contentTitleText)!!.text = info.title
        rootView?.findViewById<TextView>(R.id.contentSummaryText)!!.text = info.summary

        Analytics2.logResultShown(context, saverType)
    }

    /**
     * 监听返回键：结果未展示时直接关闭，否则回到首页后关闭
     */
    override fun onBackPressed(): Boolean {
        // Example: pressing back while the scan is still running finishes the screen without
        // opening MainActivity.
        if (!resultShown) {
            finish()
            onExit()
            return true
        }

        adRequested = true
        if (!adRequested && MaxAdManager.showInterstitialAd(activity, saverType)) {
            return true
        }
        // After the result page has been shown, leaving opens MainActivity before this screen
        // finishes.
        MainActivity.start(activity)
        finish()
        onExit()
        return true
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // The mode comes from the extra k1_1. A missing extra or a null intent gives 16, so the
        // battery saver is the default.
        val type = intent?.getIntExtra("k1_1", 16)
            ?: 16
        // When the extra dd equals 1, a widget_battery event is logged before the rest of setup.
        if (intent?.getIntExtra("dd", 0) == 1) {
            Analytics2.logEvent(
                AppComponent.instance.getAppContext(),
                "widget_battery",
                "",
                Analytics2.defaultCategory
            )
        }

        // A mode of Int.MIN_VALUE, the same value saverType starts with, closes the screen before
        // any ad or view work.
        if (type == Int.MIN_VALUE) {
            finish()
            onExit()
            return
        }

        // The interstitial is loaded with the mode here, ahead of the show call in prepare().
        MaxAdManager.loadInterstitialAd(activity, type)

        RomTypeStore.save(activity, RomTypeStore.defaultType)

        // Only 16 (BatterySaverOperator) and 17 (CpuCoolerOperator) are accepted; any other value
        // throws IllegalArgumentException and ends onCreate.
        saverOperator = when (type) {
            16 -> BatterySaverOperator()
            17 -> CpuCoolerOperator()
            else -> throw IllegalArgumentException()
        }

        saverOperator.init(this)

        setContentView(clean.antivirus.security.viruscleaner.R.layout.activity_power_saving)
        // The callback is attached after init, so open(), and then prepare() and showCleanResult(),
        // run on this component.
        saverOperator.attachCallback(this)

        MaxAdManager.loadDefaultBannerAd(
            activity,
            rootView?.findViewById(R.id.bannerAdContainer),
            type
        )

        /** 背景色 */
        window.setBackgroundDrawable(ColorDrawable(saverOperator.getBackgroundColor()))

        // The animation view is configured from the operator: image folder, active flag and raw
        // animation resource.
        rootView?.findViewById<FullScreenAnimationView>(R.id.cleaningAnimationView)!!
            .setImageAssetsFolder("images/")
        rootView?.findViewById<FullScreenAnimationView>(R.id.cleaningAnimationView)!!
            .l(saverOperator.getActive())
        rootView?.findViewById<FullScreenAnimationView>(R.id.cleaningAnimationView)!!
            .setAnimation(saverOperator.getAnimationRes())

        // Only an operator that reports running switches to software rendering. Running defaults
        // to false, so otherwise the view keeps its own render mode.
        if (saverOperator.getRunning()) {
            rootView?.findViewById<FullScreenAnimationView>(R.id.cleaningAnimationView)!!
                .setRenderMode(RenderMode.SOFTWARE)
        }

        rootView?.findViewById<FullScreenAnimationView>(R.id.cleaningAnimationView)!!.n()

        // This button becomes visible only in showCleanResult(); pressing it opens MainActivity
        // and closes this screen.
        rootView?.findViewById<View>(R.id.closeResultView)!!.onClick {
            adRequested = true
            if (adRequested || !MaxAdManager.showInterstitialAd(activity, saverType)) {
                MainActivity.start(activity)
                finish()
                onExit()
            }
        }

        rootView?.findViewById<View>(R.id.toolsBatterySave)!!.onClick {
            Analytics2.logToolClick(activity, "BatterySave")
            PowerSaverActivity.startBatterySaver(activity)
        }

        rootView?.findViewById<View>(R.id.toolsBigFile)!!.onClick {
            Analytics2.logToolClick(activity, "BigFile")
            BigFileCleanerActivity.start(activity)
        }

        rootView?.findViewById<View>(R.id.toolsJunkClean)!!.onClick {
            Analytics2.logToolClick(activity, "JunkClean")
            Navigator.openJunkClean(activity)
        }

        rootView?.findViewById<View>(R.id.toolsNotificationClean)!!.onClick {
            Analytics2.logToolClick(activity, "NotificationClean")
            CleanEntryLauncher.launchCleanPage(activity)
        }

        rootView?.findViewById<View>(R.id.toolsSecurityScan)!!.onClick {
            Analytics2.logToolClick(activity, "SecurityScan")
            SafeScanActivity.start(activity)
        }

        rootView?.findViewById<View>(R.id.toolsClipboardManager)!!.onClick {
            Analytics2.logToolClick(activity, "ClipboardManager")
            ClipboardCleanerActivity.start(activity)
        }

        // Opens the same screen as toolsBigFile, but the entry is always hidden further down.
        rootView?.findViewById<View>(R.id.toolsBigFile2)!!.onClick {
            Analytics2.logToolClick(activity, "BigFile")
            BigFileCleanerActivity.start(activity)
        }

        rootView?.findViewById<View>(R.id.toolsAppManager)!!.onClick {
            Analytics2.logToolClick(activity, "AppManager")
            AppManagerActivity.start(activity)
        }

        rootView?.findViewById<View>(R.id.toolsVideo)!!.onClick {
            Analytics2.logToolClick(activity, "Video")
            VideoCleanerActivity.start(activity)
        }

        rootView?.findViewById<View>(R.id.toolsImageResultPage)!!.onClick {
            Analytics2.logToolClick(activity, "Image")
            ImageCleanerActivity.start(activity)
        }

        rootView?.findViewById<View>(R.id.toolsWhatsappResultPage)!!.onClick {
            Analytics2.logToolClick(activity, "Whatsapp")
            WeChatCleanerActivity.start(activity)
        }

        // Visibility is applied in layers: guide prefs and clipboard policy first, then the mode,
        // then AppConfig. Every step only sets GONE, so a later step can hide more tools but never
        // reveal one.
        if (CleanGuidePrefs.shouldHideNotificationClean(activity)) {
            rootView?.findViewById<LinearLayout>(R.id.toolsNotificationClean)!!.visibility = View.GONE
        }

        if (!ClipboardPolicy.isEnabled()) {
            rootView?.findViewById<LinearLayout>(R.id.toolsClipboardManager)!!.visibility = View.GONE
        }

        rootView?.findViewById<LinearLayout>(R.id.toolsBigFile2)!!.visibility = View.GONE

        when (type) {
            // Example: mode 16 hides battery save, junk clean and app manager. The big file,
            // notification, security, clipboard, video, image and Whatsapp entries stay, subject
            // to the other checks.
            16 -> {
                rootView?.findViewById<LinearLayout>(R.id.toolsBatterySave)!!.visibility = View.GONE
                rootView?.findViewById<LinearLayout>(R.id.toolsJunkClean)!!.visibility = View.GONE
                rootView?.findViewById<LinearLayout>(R.id.toolsAppManager)!!.visibility = View.GONE
            }
            17 -> {
                rootView?.findViewById<LinearLayout>(R.id.toolsJunkClean)!!.visibility = View.GONE
                rootView?.findViewById<LinearLayout>(R.id.toolsClipboardManager)!!.visibility = View.GONE
                rootView?.findViewById<LinearLayout>(R.id.toolsAppManager)!!.visibility = View.GONE
            }
            else -> {
                rootView?.findViewById<LinearLayout>(R.id.toolsBatterySave)!!.visibility = View.GONE
                rootView?.findViewById<LinearLayout>(R.id.toolsClipboardManager)!!.visibility = View.GONE
            }
        }

        if (AppConfig.shouldHideExtraTools()) {
            rootView?.findViewById<LinearLayout>(R.id.toolsClipboardManager)!!.visibility = View.GONE
            rootView?.findViewById<LinearLayout>(R.id.toolsSecurityScan)!!.visibility = View.GONE
            rootView?.findViewById<LinearLayout>(R.id.toolsBatterySave)!!.visibility = View.GONE
        }

        // Assigned only after setup completes, so an early return or exception leaves saverType at
        // Int.MIN_VALUE.
        saverType = type
        Analytics2.logCleanStart(context, saverType)

        // Starting the scan is the last setup step; the flow continues when open() is called.
        rootView?.findViewById<PowerScanView>(R.id.powerScanView)!!.startScan()
    }

    /**
     * Counts onResume calls for this component, including the first one when the screen starts.
     */
    private var resumeCount = 0

    override fun onResume() {
        super.onResume()

        resumeCount++
        if (resumeCount >= 2) {
            if (NativeAdCache.isShowPending()) {
                NativeAdCache.setShowPending(false)
                Analytics2.logAdEvent(
                    activity,
                    "AD_Show_Native",
                    NativeAdCache.adSource,
                    NativeAdCache.adUnitId,
                    NativeAdCache.adPlacement,
                    "Native"
                )
                NativeAdCache.reset()
            }
        }
    }

    /**
     * Per-mode strategy chosen in onCreate: subclasses supply the raw animation and background
     * colour and take the callback through attachCallback, while running and active are plain
     * flags read when the animation view is configured.
     */
    abstract class SaverOperator<TData> {

        /**
         * Defaults to false; when true, onCreate switches the animation to software rendering.
         */
        private var running = false

        private var active = true

        fun getRunning() = running

        fun getActive() = active

        fun setRunning(value: Boolean) {
            running = value
        }

        fun setActive(value: Boolean) {
            active = value
        }

        @RawRes
        abstract fun getAnimationRes(): Int

        abstract fun getBackgroundColor(): Int

        fun init(config: ScanConfig) {}

        abstract fun attachCallback(callback: CleanCallback)

    }

}
