/*
 * Drives a CPU cooler step that reports a fixed result without inspecting the device: startClean
 * calls onStart on the app handler, offers the crash-hint dialog, then completes 5 seconds later
 * with result type 17 and string resources for title and summary.
 */
package com.melvolor.common

import android.graphics.Color
import clean.antivirus.security.viruscleaner.R
import unnamed.AppContext
import unnamed.AppCrashHints
import unnamed.CleanCallback
import unnamed.MemoryInfo
import unnamed.StringResources

class CpuCoolerOperator : PowerSaverComponent.SaverOperator<MemoryInfo>() {

    init {
        isActive = true
        isRunning = true
    }

    override fun getBackgroundColor(): Int {
        return Color.parseColor("#147cf8")
    }

    override fun startClean(callback: CleanCallback) {
        // The 1 ms post means onStart runs later from the handler, never inside startClean itself.
        AppContext.instance.handler.postDelayed(1L) {

            callback.onStart()
            AppCrashHints.tryShowDialog()
            AppContext.instance.handler.postDelayed(5000L) {
                // 17 is the result type reported for the CPU cooler
                callback.onCompleted(CleanResultInfo(17,
                        StringResources.getString(R.string.optimised),
                        StringResources.getString(R.string.device_cooling_down)))
            }

        }
    }

    override fun getAnimationRes(): Int {
        return R.raw.anim_cpu_cooler
    }
}
