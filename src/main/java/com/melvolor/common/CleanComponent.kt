/*
 * Runs one clean screen. onCreate reads an integer clean type from the intent, picks a
 * CleanOperator for it and loads that operator's target data. It then inflates the cleaning
 * layout, plays the operator's animation and wires the result page's tool shortcuts. When the
 * operator reports through onCleanResult, the animation is dropped and type 1 runs a power scan
 * first. After that an interstitial is tried and the result summary is shown. The chosen operator,
 * the stored cleanType, the result-visible flag and the ad flag are shared across these steps, and
 * onResume counts resumes to log and clear a pending native ad.
 */
package com.melvolor.common

import android.content.Intent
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
import unnamed.Analytics2
import unnamed.ApkCleanOperator
import unnamed.AppConfig
import unnamed.BaseComponent
import unnamed.BatteryCleanOperator
import unnamed.BoostCleanOperator
import unnamed.CacheCleanOperator
import unnamed.CleanCallback
import unnamed.CleanEntryLauncher
import unnamed.CleanGuidePrefs
import unnamed.ClipboardPolicy
import unnamed.ComponentHost
import unnamed.FullCleanOperator
import unnamed.GameCleanOperator
import unnamed.ImageCleanOperator
import unnamed.IntentExtraHelper
import unnamed.MaxAdManager
import unnamed.Navigator
import unnamed.NativeAdCache
import unnamed.RomTypeStore
import unnamed.SafeScanComponent
import unnamed.ScanConfig
import unnamed.TrashCleanOperator
import unnamed.ViewUtils

class CleanComponent(component: ComponentHost) : BaseComponent(component), CleanCallback {
    /**
     * A per-type strategy that the host configures before attach. It holds the data read from the
     * intent, the listener and two animation options. repeat defaults to true and software
     * rendering to false, and onCreate reads both after attach to set up the animation view.
     */
    abstract class CleanOperator<TData> {
        private var targetData: TData? = null
        private var listener: ScanConfig? = null

        private var repeat: Boolean = true
        private var softwareRender: Boolean = false

        /**
         * Returns true only when IntentExtraHelper yields a non-null extra. A missing extra leaves
         * any earlier target data in place. The cast to TData is unchecked because of type
         * erasure, so a value of the wrong type surfaces only where the data is later used.
         */
        fun loadTargetData(intent: Intent?): Boolean {
            return IntentExtraHelper.getExtra(intent)?.let {
                targetData = it as TData
                true
            } ?: false
        }

        /**
         * Behaves like a lateinit read: it throws UninitializedPropertyAccessException until
         * loadTargetData or setTargetData has stored a value, and hasTargetData tells whether that
         * has happened.
         */
        fun getTargetData(): TData {
            return targetData
                ?: throw UninitializedPropertyAccessException("lateinit property targetData has not been initialized")
        }

        fun setTargetData(data: TData) {
            targetData = data
        }

        fun hasTargetData(): Boolean {
            return targetData != null
        }

        fun setListener(listener: ScanConfig?) {
            this.listener = listener
        }

        fun getListener(): ScanConfig? {
            return listener
        }

        @RawRes
        abstract fun getAnimationRes(): Int

        abstract fun attach(callback: CleanCallback)

        /**
         * Default colour that onCreate uses for the window background and onCleanResult passes to
         * the power scan; subclasses may override it per type.
         */
        open fun getBarColor(): Int = ViewUtils.getColor(clean.antivirus.security.viruscleaner.R.color.colorPrimaryDark)

        fun setSoftwareRender(value: Boolean) {
            softwareRender = value
        }

        fun isSoftwareRender() = softwareRender

        /**
         * onCreate passes this flag to the animation view before play, so it must be set before
         * attach returns to take effect.
         */
        fun setRepeat(value: Boolean) {
            repeat = value
        }

        fun isRepeat() = repeat
    }

    /**
     * Assigned in onCreate before setContentView and before any callback is registered; reading it
     * earlier throws.
     */
    private lateinit var cleanOperator: CleanOperator<*>

    /**
     * Becomes true in showCleanResult and switches onBackPressed from simply closing to opening
     * MainActivity first.
     */
    private var resultShown = false

    /**
     * Set from the interstitial result in showContentAd, and set to true by the back and close
     * handlers before they navigate.
     */
    private var adShowing: Boolean = false
    /**
     * The first onResume follows onCreate, so a count of 2 or more means the screen has come back
     * to the foreground at least once.
     */
    private var resumeCount: Int = 0
    /**
     * Holds Int.MIN_VALUE until the last steps of onCreate copy the local clean type here; calls
     * made earlier in onCreate use the local value.
     */
    private var cleanType: Int = Int.MIN_VALUE

    override fun onResume() {
        super.onResume()
        resumeCount++
        if (resumeCount >= 2 && NativeAdCache.isReady()) {
            NativeAdCache.setShowing(false)
            Analytics2.logAdShow(activity(), "AD_Show_Native",
                NativeAdCache.placementId, NativeAdCache.adType,
                NativeAdCache.source, "Native")
            NativeAdCache.clear()
        }
    }

    /**
     * Hides the banner and power scan views, then asks for an interstitial for the stored clean
     * type. If it shows, the result is drawn 1000 ms later through a Handler on the calling
     * thread's looper; otherwise it is drawn at once. A native ad is requested into
     * contentAdContainer in both cases. data must be a CleanResultInfo or the cast throws.
     */
    private fun showContentAd(data: Any?) {
        if (activity().isFinishing) return
        rootView()?.findViewById<FrameLayout>(R.id.bannerAdContainer)!!.visibility = View.GONE
        rootView()?.findViewById<PowerScanView>(R.id.powerScanView)!!.visibility = View.GONE

        adShowing = MaxAdManager.showInterstitialAd(activity(), cleanType)
        if (adShowing) {
            NativeAdCache.setShowing(true)
            Handler().postDelayed({
                showCleanResult(data as CleanResultInfo)
            }, 1000)
        } else {
            showCleanResult(data as CleanResultInfo)
            NativeAdCache.setShowing(false)
        }

        MaxAdManager.showNativeAd(activity(),
            rootView()?.findViewById(R.id.contentAdContainer), cleanType)
    }

    /**
     * Skipped when the activity is already finishing. The animation is cleared and hidden before
     * the result path begins. For type 1 the power scan view is shown, and its scan, tinted with
     * the operator's bar colour, calls showContentAd when it completes. Every other type goes
     * straight to showContentAd.
     */
    override fun onCleanResult(data: Any?) {
        if (activity().isFinishing) return

        rootView()?.findViewById<FullScreenAnimationView>(R.id.cleaningAnimationView)!!.clear()
        rootView()?.findViewById<FullScreenAnimationView>(R.id.cleaningAnimationView)!!.visibility = View.GONE

        if (cleanType == 1) {
            rootView()?.findViewById<PowerScanView>(R.id.powerScanView)!!.visibility = View.VISIBLE
            rootView()?.findViewById<PowerScanView>(R.id.powerScanView)!!.startScan(cleanOperator.getBarColor()) {
                showContentAd(data)
            }
        } else {
            showContentAd(data)
        }
    }

    /**
     * Marks the result as shown and swaps the animation for the scrolling result content. It
     * reveals the close button, fills the title and summary from data and logs the result for the
     * stored clean type.
     */
    private fun showCleanResult(data: CleanResultInfo) {
        resultShown = true

        rootView()?.findViewById<NestedScrollView>(R.id.contentScrollView)!!.visibility = View.VISIBLE
        rootView()?.findViewById<FullScreenAnimationView>(R.id.cleaningAnimationView)!!.visibility = View.GONE

        rootView()?.findViewById<ImageView>(R.id.closeResultView)!!.visibility = View.VISIBLE
        rootView()?.findViewById<TextView>(R.id.contentTitleText)!!.text = data.getTitle()
        rootView()?.findViewById<TextView>(R.id.contentSummaryText)!!.text = data.getSummary()

        Analytics2.logCleanResult(context(), cleanType)
    }

    /**
     * Always consumes the back press. With the result visible it opens MainActivity and then
     * finishes; while cleaning is still under way it only finishes the screen.
     */
    override fun onBackPressed(): Boolean {
        return if (resultShown) {
            adShowing = true
            if (!adShowing) {
                adShowing = true
                if (MaxAdManager.showInterstitialAd(activity(), cleanType)) {
                    return true
                }
            }
            MainActivity.start(activity())
            finishActivity()
            closeScreen()
            true
        } else {
            finishActivity()
            closeScreen()
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing intent or a missing extra both yield 1, so a screen opened without a type runs
        // the type 1 path. This local shadows the field until it is copied near the end.
        val cleanType = intent()?.getIntExtra("k1_1", 1) ?: 1
        // Only an explicit dd of 1 logs widget_boost; a missing intent gives null, which never
        // equals 1.
        val fromWidget = intent()?.getIntExtra("dd", 0)
        if (fromWidget == 1) {
            Analytics2.logEvent(AppComponent.getAppContext(), "widget_boost", "", Analytics2.DEFAULT_SOURCE)
        }
        // Stops only when the caller passed Int.MIN_VALUE explicitly, the same value the field
        // uses for not yet set.
        if (cleanType == Int.MIN_VALUE) {
            finishActivity()
            closeScreen()
            return
        }

        // Loaded this early so that showContentAd can ask for the interstitial once cleaning ends.
        MaxAdManager.loadInterstitialAd(activity(), cleanType)

        RomTypeStore.init(activity(), RomTypeStore.DEFAULT_ROM)

        // Maps each supported type to its operator, and types 13 and 25 share ImageCleanOperator.
        // Any other value throws IllegalArgumentException, so onCreate fails before the layout is
        // set.
        when (cleanType) {
            1 -> {
                cleanOperator =
                    MemCleanOperator()
            }
            9 -> {
                cleanOperator =
                    CacheCleanOperator()
            }
            10 -> {
                cleanOperator =
                    ApkCleanOperator()
            }
            11 -> {
                cleanOperator =
                    TrashCleanOperator()
            }
            22 -> {
                cleanOperator =
                    GameCleanOperator()
            }
            21 -> {
                cleanOperator =
                    BoostCleanOperator()
            }
            8 -> {
                cleanOperator =
                    SafeScanComponent()
            }
            13, 25 -> {
                cleanOperator =
                    ImageCleanOperator()
            }
            19 -> {
                cleanOperator =
                    BatteryCleanOperator()
            }
            999 -> {
                cleanOperator =
                    FullCleanOperator()
            }
            else -> {
                throw IllegalArgumentException()
            }
        }

        cleanOperator.setListener(this)

        // Only type 1 may continue without target data from the intent; any other type closes the
        // screen before the layout is inflated.
        if (!cleanOperator.loadTargetData(intent())) {
            if (cleanType != 1) {
                finishActivity()
                closeScreen()
                return
            }
        }

        // Must come before attach and before every rootView lookup below, which finds views from
        // this layout.
        setContentView(clean.antivirus.security.viruscleaner.R.layout.activity_cleaning)

        cleanOperator.attach(this)

        if (cleanType == 1) {
            // Only type 1 loads a banner, and showContentAd hides its container again once the
            // result path starts.
            MaxAdManager.loadDefaultBannerAd(activity(), rootView()?.findViewById(R.id.bannerAdContainer), cleanType)
        }

        window().setBackgroundDrawable(ColorDrawable(cleanOperator.getBarColor()))

        // The repeat flag and animation resource are applied before play, and software rendering
        // is switched on only when the operator asks for it.
        rootView()?.findViewById<FullScreenAnimationView>(R.id.cleaningAnimationView)!!.l(cleanOperator.isRepeat())
        rootView()?.findViewById<FullScreenAnimationView>(R.id.cleaningAnimationView)!!.setAnimation(cleanOperator.getAnimationRes())

        if (cleanOperator.isSoftwareRender()) {
            rootView()?.findViewById<FullScreenAnimationView>(R.id.cleaningAnimationView)!!.setRenderMode(RenderMode.SOFTWARE)
        }

        rootView()?.findViewById<FullScreenAnimationView>(R.id.cleaningAnimationView)!!.play()

        // In practice closing the result opens MainActivity and finishes this screen, the same as
        // back on the result page.
        ViewUtils.setOnClick(rootView()!!.findViewById(R.id.closeResultView)) {
            adShowing = true
            if (!adShowing) {
                adShowing = true
                if (!MaxAdManager.showInterstitialAd(activity(), this.cleanType)) {
                    MainActivity.start(activity())
                    finishActivity()
                    closeScreen()
                }
            } else {
                MainActivity.start(activity())
                finishActivity()
                closeScreen()
            }
        }

        // Each shortcut logs a tool name and opens its screen. toolsBigFile and toolsBigFile2 both
        // log BigFile and open the same activity, and the clean type decides below which of them
        // stays visible.
        ViewUtils.setOnClick(rootView()!!.findViewById(R.id.toolsBatterySave)) {
            Analytics2.logToolClick(activity(), "BatterySave")
            PowerSaverActivity.start(activity())
        }
        ViewUtils.setOnClick(rootView()!!.findViewById(R.id.toolsBigFile)) {
            Analytics2.logToolClick(activity(), "BigFile")
            BigFileCleanerActivity.start(activity())
        }
        ViewUtils.setOnClick(rootView()!!.findViewById(R.id.toolsJunkClean)) {
            Analytics2.logToolClick(activity(), "JunkClean")
            Navigator.openJunkClean(activity())
        }
        ViewUtils.setOnClick(rootView()!!.findViewById(R.id.toolsNotificationClean)) {
            Analytics2.logToolClick(activity(), "NotificationClean")
            CleanEntryLauncher.launchCleanPage(activity())
        }
        ViewUtils.setOnClick(rootView()!!.findViewById(R.id.toolsSecurityScan)) {
            Analytics2.logToolClick(activity(), "SecurityScan")
            SafeScanActivity.start(activity())
        }
        ViewUtils.setOnClick(rootView()!!.findViewById(R.id.toolsClipboardManager)) {
            Analytics2.logToolClick(activity(), "ClipboardManager")
            ClipboardCleanerActivity.start(activity())
        }
        ViewUtils.setOnClick(rootView()!!.findViewById(R.id.toolsBigFile2)) {
            Analytics2.logToolClick(activity(), "BigFile")
            BigFileCleanerActivity.start(activity())
        }
        ViewUtils.setOnClick(rootView()!!.findViewById(R.id.toolsAppManager)) {
            Analytics2.logToolClick(activity(), "AppManager")
            AppManagerActivity.start(activity())
        }
        ViewUtils.setOnClick(rootView()!!.findViewById(R.id.toolsVideo)) {
            Analytics2.logToolClick(activity(), "Video")
            VideoCleanerActivity.start(activity())
        }
        ViewUtils.setOnClick(rootView()!!.findViewById(R.id.toolsImageResultPage)) {
            Analytics2.logToolClick(activity(), "Image")
            ImageCleanerActivity.start(activity())
        }
        ViewUtils.setOnClick(rootView()!!.findViewById(R.id.toolsWhatsappResultPage)) {
            Analytics2.logToolClick(activity(), "Whatsapp")
            WeChatCleanerActivity.start(activity())
        }

        // Hides the notification clean tool once its guide has been dismissed, and the clipboard
        // tool when ClipboardPolicy reports no support.
        if (CleanGuidePrefs.isGuideDismissed(activity())) {
            rootView()?.findViewById<LinearLayout>(R.id.toolsNotificationClean)!!.visibility = View.GONE
        }

        if (!ClipboardPolicy.isSupported()) {
            rootView()?.findViewById<LinearLayout>(R.id.toolsClipboardManager)!!.visibility = View.GONE
        }

        // Hide the tools that duplicate or do not fit the clean type just performed
        when (cleanType) {
            // Visibility only ever moves to GONE in this method, so these hides add to those
            // above. For example, type 1 keeps battery, the first big file, junk, notification,
            // video, image and WhatsApp tools, minus any hidden by the guide or limited-mode
            // checks.
            1 -> {
                rootView()?.findViewById<LinearLayout>(R.id.toolsClipboardManager)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsAppManager)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsSecurityScan)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsBigFile2)!!.visibility = View.GONE
            }
            8 -> {
                rootView()?.findViewById<LinearLayout>(R.id.toolsBatterySave)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsBigFile)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsJunkClean)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsSecurityScan)!!.visibility = View.GONE
            }
            21 -> {
                rootView()?.findViewById<LinearLayout>(R.id.toolsBatterySave)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsBigFile)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsJunkClean)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsClipboardManager)!!.visibility = View.GONE
            }
            22 -> {
                rootView()?.findViewById<LinearLayout>(R.id.toolsBatterySave)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsBigFile)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsJunkClean)!!.visibility = View.GONE
            }
            13 -> {
                rootView()?.findViewById<LinearLayout>(R.id.toolsBatterySave)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsBigFile)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsBigFile2)!!.visibility = View.GONE
            }
            999 -> {
                rootView()?.findViewById<LinearLayout>(R.id.toolsBatterySave)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsJunkClean)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsBigFile2)!!.visibility = View.GONE
            }
            else -> {
                rootView()?.findViewById<LinearLayout>(R.id.toolsBatterySave)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsClipboardManager)!!.visibility = View.GONE
                rootView()?.findViewById<LinearLayout>(R.id.toolsBigFile2)!!.visibility = View.GONE
            }
        }

        // Limited mode hides three more tools whatever the type, on top of the type-specific
        // hides.
        if (AppConfig.isLimitedMode()) {
            rootView()?.findViewById<LinearLayout>(R.id.toolsClipboardManager)!!.visibility = View.GONE
            rootView()?.findViewById<LinearLayout>(R.id.toolsSecurityScan)!!.visibility = View.GONE
            rootView()?.findViewById<LinearLayout>(R.id.toolsBatterySave)!!.visibility = View.GONE
        }

        // Until now the field is Int.MIN_VALUE. The click handlers and result callbacks run after
        // onCreate, so they read this value.
        this.cleanType = cleanType
        Analytics2.logCleanStart(context(), cleanType)

        // Only prepared here; onCleanResult makes it visible and starts it, and only for type 1.
        rootView()?.findViewById<PowerScanView>(R.id.powerScanView)!!.prepare()
    }

    /**
     * Status, progress and done reports are accepted but leave the screen unchanged; only
     * onCleanResult moves it forward.
     */
    override fun onStatus(status: Int, title: String) {
    }

    override fun onProgress(cleanSize: Int, title: String, data: Any?) {
    }

    override fun onDone() {
    }
}
