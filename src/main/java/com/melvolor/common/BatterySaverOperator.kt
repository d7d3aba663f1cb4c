/*
 * Drives a battery saver step that reports a fixed result without inspecting the device:
 * startClean posts work to the app handler, calls the callback's onStart, offers the crash-hint
 * dialog, then completes 3.5 seconds later with result type 16 and string resources for title and
 * summary.
 */
package com.melvolor.common

import android.graphics.Color
import clean.antivirus.security.viruscleaner.R
import unnamed.AppContext
import unnamed.AppCrashHints
import unnamed.CleanCallback
import unnamed.MemoryInfo
import unnamed.StringResources

class BatterySaverOperator : PowerSaverComponent.SaverOperator<MemoryInfo>() {

    init {
        isActive = true
        isRunning = true
    }

    override fun getBackgroundColor(): Int {
        return Color.parseColor("#40C075")
    }

    /**
     * Callbacks always fire in order, onStart then onCompleted, both on the app handler.
     */
    override fun startClean(callback: CleanCallback) {
        AppContext.instance.handler.postDelayed(1L) {

            callback.onStart()
            AppCrashHints.tryShowDialog()
            AppContext.instance.handler.postDelayed(3500L) {
                // 16 is the result type reported for the battery saver
                callback.onCompleted(CleanResultInfo(
                        16,
                        StringResources.getString(R.string.optimised),
                        StringResources.getString(R.string.standby_time_extended)))
            }

        }
    }

    override fun getAnimationRes(): Int {
        return R.raw.anim_battery_saver
    }
}
