/*
 * Drives the home screen: it wires the cleaning and tool cards to their screens, refreshes memory,
 * junk and storage-usage figures when the fragment starts, and colours and animates the junk card
 * by the scanned junk level. onStart calls loadStorageInfo, whose two callbacks fill memoryInfo
 * and the junk card, and updateSafeScanStatus, which sets the safe-scan icon. A bus subscription
 * held from onCreate to onDestroy can set skipNextRefresh, so the next start keeps what is already
 * on screen. The boost card uses the memoryInfo stored by the last load, and the scan result is
 * also sent to the event dispatcher as event 12089301 with a level code.
 */
package com.melvolor.home

import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.airbnb.lottie.LottieAnimationView
import com.melvolor.BigFileCleanerActivity
import com.melvolor.CleanActivity
import com.melvolor.ClipboardCleanerActivity
import com.melvolor.PowerSaverActivity
import com.melvolor.R
import com.melvolor.SafeScanActivity
import com.melvolor.WeChatCleanerActivity

import unnamed.ActivityLauncher
import unnamed.AppComponent
import unnamed.AppConfig
import unnamed.BaseFragment
import unnamed.BusEvent
import unnamed.BusRegistry
import unnamed.BusSubscription
import unnamed.CallbackRequest
import unnamed.CleanEntryLauncher
import unnamed.ClipboardPolicy
import unnamed.EventRecorder
import unnamed.MaxAdManager
import unnamed.MemoryInfo
import unnamed.Navigator
import unnamed.SafeScanState
import unnamed.SdcardMainInfo
import unnamed.SimpleCallback
import unnamed.SizeFormatter
import unnamed.StorageInfoLoader
import unnamed.StorageScanner
import unnamed.StorageStats
import unnamed.UsageFormatter
import unnamed.ViewUtils

class HomeFragment : BaseFragment()  {

    /**
     * Last memory reading stored by the load callback; null until the first load answers, and kept
     * unchanged when a refresh is skipped.
     */
    private var memoryInfo: MemoryInfo? = null

    /**
     * Set by event 12089302 in onBusEvent and cleared by the next onStart, which then skips one
     * reload; several such events before a start still skip only that one start.
     */
    private var skipNextRefresh = false

    /**
     * Held from onCreate to onDestroy, not only while the view exists, so events can arrive while
     * the fragment is stopped and take effect at its next start.
     */
    private var busSubscription: BusSubscription? = null

    /**
     * Finds the clicked card by identity, comparing the view with each card looked up by id in the
     * current view; the first match wins, and a view that matches no card throws
     * IllegalStateException.
     */
    private fun onClick(v: View) {
        // When ActivityLauncher.canLaunch refuses, the click is dropped before anything is
        // recorded or opened.
        if (!ActivityLauncher.canLaunch(this))
        {
            return
        }
        if (v === view?.findViewById<View>(R.id.junkCardCleanButton)){
            Navigator.openJunkClean(activity)
        }else if ((v === view?.findViewById<View>(R.id.homeRedPacketContainer))){
            AppComponent.getInstance().getEventDispatcher().postEvent(12089304)
        }else if ((v === view?.findViewById<View>(R.id.junkCardBoostButton))){
            EventRecorder.record(1)
            // Boost needs the reading from loadStorageInfo; before it arrives, a tap only records
            // event 1 and opens nothing.
            var memoryInfo = this.memoryInfo
            if (memoryInfo != null){
                CleanActivity.startBoost(activity!!, memoryInfo)
             }
        }else if ((v === view?.findViewById<View>(R.id.junkCardSafeScanButton))){
            EventRecorder.record(8)
            SafeScanActivity.start(activity!!)
        }else if ((v === view?.findViewById<View>(R.id.junkCardBatteryButton))){
            EventRecorder.record(16)
            PowerSaverActivity.startBatterySaver(activity!!)
        }else if ((v === view?.findViewById<View>(R.id.junkCardCoolerButton))){
            EventRecorder.record(17)
            PowerSaverActivity.startCooler(activity!!)
        }else if ((v === view?.findViewById<View>(R.id.junkCardClipboard2Button)) || (v === view?.findViewById<View>(R.id.junkCardClipboardButton))){
            EventRecorder.record(21)
            ClipboardCleanerActivity.start(activity!!)
        }else if ((v === view?.findViewById<View>(R.id.junkCardWhatsappButton))){
            WeChatCleanerActivity.start(activity!!)
        }else if ((v === view?.findViewById<View>(R.id.junkCardLargeFileButton))){
            BigFileCleanerActivity.start(activity!!)
        }else if ((v === view?.findViewById<View>(R.id.homeNotificationCleanerButton))){
            EventRecorder.record(22)
            CleanEntryLauncher.launchCleanPage(activity!!)
        }else{
            throw IllegalStateException()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Registers all ten card views on the shared onClick handler, then hides five cards in
     * restricted mode; the hidden cards keep their listeners.
     */
    private fun initViews() {
        ViewUtils.setOnClick(view!!.findViewById<View>(R.id.junkCardCleanButton), ::onClick)
        ViewUtils.setOnClick(view!!.findViewById<View>(R.id.junkCardBoostButton), ::onClick)
        ViewUtils.setOnClick(view!!.findViewById<View>(R.id.junkCardSafeScanButton), ::onClick)
        ViewUtils.setOnClick(view!!.findViewById<View>(R.id.junkCardCoolerButton), ::onClick)
        ViewUtils.setOnClick(view!!.findViewById<View>(R.id.junkCardBatteryButton), ::onClick)
        ViewUtils.setOnClick(view!!.findViewById<View>(R.id.junkCardClipboardButton), ::onClick)
        ViewUtils.setOnClick(view!!.findViewById<View>(R.id.junkCardClipboard2Button), ::onClick)
        ViewUtils.setOnClick(view!!.findViewById<View>(R.id.junkCardLargeFileButton), ::onClick)
        ViewUtils.setOnClick(view!!.findViewById<View>(R.id.junkCardWhatsappButton), ::onClick)
        ViewUtils.setOnClick(view!!.findViewById<View>(R.id.homeNotificationCleanerButton), ::onClick)
        if (AppConfig.isRestrictedMode()){
            view!!.findViewById<LinearLayout>(R.id.junkCardClipboardButton).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.junkCardCoolerButton).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.junkCardSafeScanButton).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.junkCardBatteryButton).visibility = View.GONE
            view!!.findViewById<LinearLayout>(R.id.junkCardBoostButton).visibility = View.GONE
        }
    }



    /**
     * The layout comes from the R class of another package, while every id in this class is looked
     * up through com.melvolor.R.
     */
    override fun getLayoutResId(): Int {
        return clean.antivirus.security.viruscleaner.R.layout.fragment_home
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Disposing any earlier subscription first keeps at most one active, so onBusEvent runs
        // once per event.
        busSubscription?.dispose()
        busSubscription = BusRegistry.subscribe(AppComponent.getInstance().getEventDispatcher(), ::onBusEvent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the field after disposing lets the null-safe dispose in onCreate skip it if the
        // fragment is created again.
        busSubscription?.dispose()
        busSubscription = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // In restricted mode neither clipboard card is touched here; initViews has already hidden
        // the first one.
        if (!AppConfig.isRestrictedMode()){
            // Runs on every resume, so a change in the policy shows on return; outside restricted
            // mode exactly one of the two clipboard cards is visible afterwards.
            if (ClipboardPolicy.useClipboardButton()){
                view!!.findViewById<LinearLayout>(R.id.junkCardClipboard2Button).visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.junkCardClipboardButton).visibility = View.VISIBLE
            }else{
                view!!.findViewById<LinearLayout>(R.id.junkCardClipboard2Button).visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.junkCardClipboardButton).visibility = View.GONE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A skipped start only clears the flag and keeps the earlier figures and icons, while the
        // native ad below is requested on every start either way.
        if (skipNextRefresh){
            skipNextRefresh = false
        }else{
            loadStorageInfo()
            updateSafeScanStatus()
        }
        MaxAdManager.showNativeAdWithInterval(activity, view?.findViewById<FrameLayout>(R.id.homeContentAdContainer), 18)
    }

    /**
     * The first matching case wins: a risk, or 24 or more hours since the last scan (e.g. 30),
     * logs the warn event and sets icon level 1; more than 0 but under 24 hours logs the info
     * event with level 0; otherwise, such as 0 hours, the ok event with level 0.
     */
    private fun updateSafeScanStatus() {
        val scanStatus = SafeScanState.Status.current()
        if (scanStatus.hasRisk()){
            getAnalytics().logEvent("ev_hm_sscn_reswarn")
            view!!.findViewById<ImageView>(R.id.junkCardSafeScanIcon).setImageLevel(1)
        }else if (scanStatus.getHoursSinceLastScan() >= 24){
            getAnalytics().logEvent("ev_hm_sscn_reswarn")
            view!!.findViewById<ImageView>(R.id.junkCardSafeScanIcon).setImageLevel(1)
         }else if (scanStatus.getHoursSinceLastScan() > 0){
            getAnalytics().logEvent("ev_hm_sscn_resinf")
            view!!.findViewById<ImageView>(R.id.junkCardSafeScanIcon).setImageLevel(0)
        }else if (scanStatus.getHoursSinceLastScan() > 0){
            getAnalytics().logEvent("ev_hm_sscn_resinf")
            view!!.findViewById<ImageView>(R.id.junkCardSafeScanIcon).setImageLevel(0)
        }else{
            getAnalytics().logEvent("ev_hm_sscn_resok")
            view!!.findViewById<ImageView>(R.id.junkCardSafeScanIcon).setImageLevel(0)
        }
    }

    //加载内存与Sdcard数据
    private fun loadStorageInfo() {
        // Two requests go out back to back: the first callback stores the memory reading and sets
        // the memory icon, the second fills the junk and storage card.
        StorageInfoLoader().load(CallbackRequest(this, object : SimpleCallback(){
            override fun onResponse(taskCode: Int, msg: String, respObj: Any?) {
                // respObj must be a non-null MemoryInfo or the cast throws; storing it here is
                // what lets the boost click proceed.
                this@HomeFragment.memoryInfo = respObj as MemoryInfo
                val level = this@HomeFragment.memoryInfo!!.getLevel()
                // Any positive level, e.g. 1 or 3, gives the memory icon level 1 and logs the warn
                // event; 0 or below gives level 0 and the ok event.
                if (level > 0){
                    view!!.findViewById<ImageView>(R.id.junkCardMemoryIcon).setImageLevel(1)
                    getAnalytics().logEvent("ev_hm_bst_reswarn")
                }else{
                    getAnalytics().logEvent("ev_hm_bst_resok")
                    view!!.findViewById<ImageView>(R.id.junkCardMemoryIcon).setImageLevel(0)
                }
            }
        }))
        StorageScanner.scan(CallbackRequest(this, object : SimpleCallback(){
            override fun onResult(respObj: Any?) {
                // The content container is shown and the scan animation hidden before either
                // branch runs, so both branches start from the same state.
                view!!.findViewById<ConstraintLayout>(R.id.junkContentContainer).visibility = View.VISIBLE
                view!!.findViewById<LottieAnimationView>(R.id.junkScanAnimation).e()
                view!!.findViewById<LottieAnimationView>(R.id.junkScanAnimation).visibility = View.INVISIBLE
                val sdcardInfo = respObj as SdcardMainInfo
                // Bytes to GiB by dividing by 1024 three times, for example 1,610,612,736 bytes
                // becomes 1.5 and is shown as "1.5". Negative sizes become 0; under 0.01 counts as
                // cleaned, and any junk shown is raised to at least 0.01.
                var junkTotal = Math.max(0f, sdcardInfo.getJunkSize() / 1024f / 1024f / 1024f)
                // cleaned is decided before the 0.01 floor below, so the floor changes the value
                // but never which branch runs.
                val cleaned = junkTotal < 0.01f
                if (junkTotal < 0.01f){
                    junkTotal = 0.01f
                }
                // junk level codes: 99880 low, 99881 mid, 99882 high
                var levelCode = 99880
                // The cleaned branch swaps in the completion container with the anim_clear
                // animation and always reports 99880, whatever getJunkLevel returns.
                if (cleaned){
                    //清理完成
                    view!!.findViewById<LinearLayout>(R.id.homeCompleteContentContainer).visibility = View.VISIBLE
                    view!!.findViewById<ConstraintLayout>(R.id.homeCleanContentContainer).visibility = View.GONE
                    view!!.findViewById<LottieAnimationView>(R.id.homeCompleteAnimationView).e()
                    view!!.findViewById<LottieAnimationView>(R.id.homeCompleteAnimationView).setAnimation(clean.antivirus.security.viruscleaner.R.raw.anim_clear)
                    view!!.findViewById<LottieAnimationView>(R.id.homeCompleteAnimationView).n()
                    // 12089301: junk level changed event
                    AppComponent.getInstance().getEventDispatcher().handleEvent(BusEvent.of(12089301, 99880))
                }else{
                    view!!.findViewById<LinearLayout>(R.id.homeCompleteContentContainer).visibility = View.GONE
                    view!!.findViewById<ConstraintLayout>(R.id.homeCleanContentContainer).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.junkCardCleanableText).text = ViewUtils.formatDecimal(junkTotal, 1)
                    // Junk level 1 maps to 99882 and 2 to 99881; any other value keeps 99880, and
                    // applyLevelColors turns these into the high, mid and low colours.
                    when(sdcardInfo.getJunkLevel()){
                        1 -> {
                            levelCode = 99882
                        }
                        2 -> {
                            levelCode = 99881
                        }
                        else -> {

                        }
                    }
                    // The event and the colours get the same code, so listeners and the card show
                    // the same level.
                    AppComponent.getInstance().getEventDispatcher().handleEvent(BusEvent.of(12089301, levelCode))
                    applyLevelColors(levelCode)
                    val statsInfo = StorageStats.Usage.current()
                    // Junk is part of used space. With 64 GB total, 16 GB available and 2 GB junk,
                    // used is 48 GB: the junk bar shows 48/64 = 0.75 and the used bar without the
                    // junk 46/64 = 0.71875.
                    val usedTotal = statsInfo.getTotalBytes() - statsInfo.getAvailableBytes()
                    val backUsedPercentage = (usedTotal - sdcardInfo.getJunkSize()).toFloat() / statsInfo.getTotalBytes()
                    // Both bars have a 0.01 floor. When the junk bar is less than 0.03 ahead of
                    // the used bar, it gets 0.03 more so it stays visible.
                    var junkUsedPercentage = Math.max(0.01f, usedTotal.toFloat() / statsInfo.getTotalBytes())
                    val backPercentage = Math.max(0.01f, backUsedPercentage)
                    // With a small junk share, say 64 GB total, 16 GB available and 0.5 GB junk,
                    // the fractions are 0.75 and 0.7421875; their gap of about 0.0078 is under
                    // 0.03, so the junk bar scales to 0.78.
                    if (junkUsedPercentage - backPercentage < 0.03f){
                        junkUsedPercentage += 0.03f
                    }
                    // Each bar animates its horizontal scale to its fraction over 600 ms: the
                    // used-without-junk bar after 200 ms with deceleration, the junk bar after 100
                    // ms with acceleration, and the total bar straight to full width.
                    val usedAnimationInterpolator = DecelerateInterpolator ()
                    run {
                        val animator = view!!.findViewById<View>(R.id.junkCardStorageUseful).animate()
                        animator.scaleX(backPercentage)
                        animator.startDelay = 200
                        animator.duration = 600
                        animator.interpolator = usedAnimationInterpolator
                    }
                    run {
                        val animator = view!!.findViewById<View>(R.id.junkCardStorageJunk).animate()
                        animator.scaleX(junkUsedPercentage)
                        animator.startDelay = 100
                        animator.duration = 600
                        animator.interpolator = AccelerateInterpolator()
                    }
                    run {
                        val animator = view!!.findViewById<View>(R.id.junkCardStorageTotal).animate()
                        animator.scaleX(1f)
                        animator.duration = 600
                        animator.interpolator = AccelerateInterpolator()
                    }
                    // The percentage text is the used share, without the bar's added 0.03.
                    view!!.findViewById<TextView>(R.id.junkCardUsageText).text = UsageFormatter.formatUsagePercent(usedTotal.toFloat() / statsInfo.getTotalBytes())
                    // The statistic text gets the raw used and total byte counts and leaves their
                    // units to SizeFormatter.
                    view!!.findViewById<TextView>(R.id.junkCardStatisticText).text = SizeFormatter.formatUsage(usedTotal, statsInfo.getTotalBytes())
                }
            }
        }),false)
    }

    /**
     * Starts from the low colours, so 99880 or any code other than 99881 and 99882 keeps them; the
     * lighter colour fills the used-without-junk bar and the normal colour tints the clean button
     * text.
     */
    private fun applyLevelColors(levelCode: Int) {
        var normalColor = ViewUtils.getColor(clean.antivirus.security.viruscleaner.R.color.main_color_low)
        var alphaColor = ViewUtils.getColor(clean.antivirus.security.viruscleaner.R.color.main_color_low3)
        when(levelCode){
            99881 -> {
                normalColor = ViewUtils.getColor(clean.antivirus.security.viruscleaner.R.color.main_color_mid)
                alphaColor = ViewUtils.getColor(clean.antivirus.security.viruscleaner.R.color.main_color_mid3)
            }
            99882 -> {
                normalColor = ViewUtils.getColor(clean.antivirus.security.viruscleaner.R.color.main_color_high)
                alphaColor = ViewUtils.getColor(clean.antivirus.security.viruscleaner.R.color.main_color_high3)
            }
            else -> {}
        }
        view!!.findViewById<View>(R.id.junkCardStorageUseful).setBackgroundColor(alphaColor)
        view!!.findViewById<Button>(R.id.junkCardCleanButton).setTextColor(normalColor)
    }

    /**
     * Only event id 12089302 has an effect; every other event is ignored.
     */
    private fun onBusEvent(event: BusEvent) {
        if (event.id == 12089302){
            skipNextRefresh = true
        }
    }
}
