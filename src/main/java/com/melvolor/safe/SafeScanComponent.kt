/*
 * Runs a security scan screen with five result rows. onCreate inflates the layout, and setupViews
 * marks every row pending, starts the looping scanning animation and loads an interstitial ad.
 * startScan then hands TaskRunner a callback whose per-item events move rows to ongoing and then
 * safe or warning. On task finish the same callback recolors the toolbar, swaps the animation and
 * turns the bottom button into a finish or process action. The callback's warning flag is the
 * shared state: any item whose result is Boolean true sets it, nothing resets it, and one such
 * item colors the whole result.
 */
package com.melvolor.safe

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import clean.antivirus.security.viruscleaner.R
import com.google.android.material.appbar.AppBarLayout
import com.melvolor.CleanActivity
import com.melvolor.MainActivity
import com.melvolor.R.id
import com.melvolor.widget.FullScreenAnimationView
import unnamed.Analytics2
import unnamed.CallbackRequest
import unnamed.ComponentHost
import unnamed.MaxAdManager
import unnamed.SafeScanState
import unnamed.ScanBaseComponent
import unnamed.SimpleCallback
import unnamed.TaskRunner
import unnamed.attrColor
import unnamed.onClick
import unnamed.resColor
import unnamed.resString

class SafeScanComponent(host: ComponentHost) : ScanBaseComponent(host) {


    /**
     * Returning true marks back as handled, so the host does nothing further; exitToMain has
     * already finished the screen.
     */
    override fun onBackPressed():Boolean{
        exitToMain()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_safe_scan)

        setupViews()
        startScan()
    }

    /**
     * The main screen is launched before finish so it takes this screen's place; onExit runs last,
     * after finish.
     */
    fun exitToMain() {
        MainActivity.launch(activity)
        finish()

        onExit()
    }

    /**
     * Icon level 0 here matches status 0 in updateItemStatus, so a freshly bound row looks the
     * same as one reset to pending.
     */
    fun bindPendingItem(view: View, @StringRes titleResId: Int) {
        view.findViewById<TextView>(id.itemTitle).text = resString(titleResId)
        view.findViewById<ImageView>(id.itemIcon).setImageResource(R.drawable.ic_safe_scan_bulletin)
        view.findViewById<ImageView>(id.itemIcon).setImageLevel(0)
        view.findViewById<TextView>(id.itemSummary).text = resString(R.string.safe_scan_status_pending)
    }

    /**
     * Row order matters: safeItem0 to safeItem3 are the rows that scan types 4 to 7 update in the
     * callbacks below, and safeItem4 takes every other type.
     */
    private fun setupViews() {
        bindPendingItem(activity.findViewById(id.safeItem0), R.string.safe_scan_type_network)
        bindPendingItem(activity.findViewById(id.safeItem1), R.string.safe_scan_type_system)
        bindPendingItem(activity.findViewById(id.safeItem2), R.string.safe_scan_type_virus)
        bindPendingItem(activity.findViewById(id.safeItem3), R.string.safe_scan_type_payment)
        bindPendingItem(activity.findViewById(id.safeItem4), R.string.safe_scan_type_privacy)

        getContainerView()!!.findViewById<FullScreenAnimationView>(id.toolbarAnimationView).setAnimation(R.raw.anim_scanning)
        getContainerView()!!.findViewById<FullScreenAnimationView>(id.toolbarAnimationView).setLooping(true)
        getContainerView()!!.findViewById<FullScreenAnimationView>(id.toolbarAnimationView).play()

        getContainerView()!!.findViewById<ImageView>(id.scanToolbarBack).visibility = View.VISIBLE
        getContainerView()!!.findViewById<ImageView>(id.scanToolbarBack).setOnClickListener {
            exitToMain()
        }
        // This uses the same id as the showInterstitialAd call in the finish handler, so the ad
        // can load while the scan runs.
        MaxAdManager.loadInterstitialAd(activity, 999)
    }

    /**
     * The callback is wrapped in a CallbackRequest together with this component, and the scan gets
     * the application context.
     */
    private fun startScan() {
        TaskRunner().scan(activity.applicationContext, CallbackRequest(this,
                object : SimpleCallback() {

                    // Set once and never cleared, so a later safe item cannot undo an earlier
                    // warning.
                    private var warning = false

                    // item types 4..7 map to the first four rows, any other type to the last one
                    override fun onItemFinish(scanItemType: Int, title: String, result: Any?) {
                        // These status codes are the ones updateItemStatus reads: 1 ongoing, 2
                        // safe, 3 warning. A result of true gives 3; false, null or any
                        // non-Boolean gives 2.
                        val scanStatus: Int
                        if (result is Boolean && result) {
                            warning = true
                            scanStatus = 3
                        } else {
                            scanStatus = 2
                        }
                        // For example, type 6 updates safeItem2, the virus row, while type 2 or 9
                        // would update safeItem4.
                        when (scanItemType) {
                            4 -> {
                                updateItemStatus(activity.findViewById(id.safeItem0), scanStatus)
                            }
                            5 -> {
                                updateItemStatus(activity.findViewById(id.safeItem1), scanStatus)
                            }
                            6 -> {
                                updateItemStatus(activity.findViewById(id.safeItem2), scanStatus)
                            }
                            7 -> {
                                updateItemStatus(activity.findViewById(id.safeItem3), scanStatus)
                            }
                            else -> {
                                updateItemStatus(activity.findViewById(id.safeItem4), scanStatus)
                            }
                        }
                    }

                    override fun onTaskFinish(result: Any?) {
                        // The action button stays hidden until the whole task ends, so it cannot
                        // be pressed mid-scan.
                        getContainerView()!!.findViewById<Button>(id.safeScanCleanButton).visibility = View.VISIBLE
                        if (!warning) {
                            getAnalytics().trackEvent("ev_sscn_resok")
                            getContainerView()!!.findViewById<Button>(id.safeScanCleanButton).backgroundTintList = ColorStateList.valueOf(attrColor(com.bytedance.R.attr.colorAccent, activity))
                            getContainerView()!!.findViewById<Button>(id.safeScanCleanButton).text = resString(R.string.finish)
                        } else {
                            getAnalytics().trackEvent("ev_sscn_reswarn")
                            getContainerView()!!.findViewById<Button>(id.safeScanCleanButton).backgroundTintList = ColorStateList.valueOf(attrColor(com.bytedance.R.attr.colorError, activity))
                            getContainerView()!!.findViewById<Button>(id.safeScanCleanButton).text = resString(R.string.process_now)
                        }
                        // isWarning reads the same flag as warning. On a warning the handler calls
                        // TaskRunner.process with no callback and opens the clean screen.
                        // Otherwise it confirms the result through SafeScanState and shows the ad.
                        // Both paths finish this screen.
                        getContainerView()!!.findViewById<View>(id.safeScanCleanButton).onClick {
                            getAnalytics().trackClick("clk_sfsc_clr")
                            if (isWarning()) {
                                TaskRunner().process(activity.applicationContext, null)
                                CleanActivity.launchForSafeScan(activity)
                            } else {
                                SafeScanState.onResultConfirmed()
                                // 最终退出show插屏广告
                                MaxAdManager.showInterstitialAd(activity, 999)
                            }
                            finish()
                        }


                        // The app bar uses the same error or accent color as the button tint, so
                        // both agree with the result.
                        getContainerView()!!.findViewById<AppBarLayout>(id.appbar).setBackgroundColor(attrColor(if (warning)
                            com.bytedance.R.attr.colorError
                        else
                            com.bytedance.R.attr.colorAccent, activity))

                        getContainerView()!!.findViewById<TextView>(id.toolbarAnimationTitle).text = resString(if (warning) {
                            R.string.safe_scan_result_warn
                        } else {
                            R.string.safe_scan_result_safe
                        })
                        // The scanning loop is cancelled before the animation is swapped. The
                        // warning animation then plays once because looping is off, while the safe
                        // animation loops.
                        getContainerView()!!.findViewById<FullScreenAnimationView>(id.toolbarAnimationView).cancel()
                        getContainerView()!!.findViewById<FullScreenAnimationView>(id.toolbarAnimationView).setAnimation(if (warning) {
                            R.raw.anim_safe_scan_warning
                        } else {
                            R.raw.anim_safe_scan_safe
                        })
                        getContainerView()!!.findViewById<FullScreenAnimationView>(id.toolbarAnimationView).setLooping(!warning)
                        getContainerView()!!.findViewById<FullScreenAnimationView>(id.toolbarAnimationView).play()
                    }

                    // This marks the row as ongoing (status 1), using the same type-to-row mapping
                    // as onItemFinish, so each item's start and finish update the same row.
                    override fun onItemStart(scanItemType: Int, title: String) {
                        updateItemStatus(when (scanItemType) {
                            4 -> activity.findViewById<View>(id.safeItem0)
                            5 -> activity.findViewById<View>(id.safeItem1)
                            6 -> activity.findViewById<View>(id.safeItem2)
                            7 -> activity.findViewById<View>(id.safeItem3)
                            else -> activity.findViewById<View>(id.safeItem4)
                        }, 1)
                    }

                    fun isWarning(): Boolean = warning

                    // Nothing happens here because setupViews already shows the rows as pending.
                    override fun onTaskStart() {}
                }))
        // This event is logged as soon as the scan is requested, without waiting for any callback.
        Analytics2.logEvent(activity, "SecurityScan_Start_Entry", "", Analytics2.DEFAULT_EXTRA)
    }

    /**
     * A status sets the icon level, the summary text and its color together. Any value other than
     * 0, 1 or 2, such as 3 or a negative number, falls to the warning text and error color.
     */
    private fun updateItemStatus(view: View, status: Int) {
        view.findViewById<ImageView>(id.itemIcon).setImageLevel(status)
        view.findViewById<TextView>(id.itemSummary).text = resString(when (status) {
            0 -> R.string.safe_scan_status_pending
            1 -> R.string.safe_scan_status_ongoing
            2 -> R.string.safe_scan_status_safe
            else -> R.string.safe_scan_status_warning
        })
        view.findViewById<TextView>(id.itemSummary).setTextColor(when (status) {
            // Pending uses the theme's secondary text color, and ongoing uses the colorSafe
            // resource instead of a theme attribute.
            0 -> attrColor(android.R.attr.textColorSecondary, activity)
            1 -> resColor(R.color.colorSafe)
            2 -> attrColor(com.bytedance.R.attr.colorAccent, activity)
            else -> attrColor(com.bytedance.R.attr.colorError, activity)
        })
    }
}
