/*
 * Runs the memory clean step: startClean calls onStart and offers the crash-hint dialog on the app
 * handler, then after 3.5 seconds completes with result type 1 and a summary built from targetData
 * when available.
 */
package com.melvolor.common

import android.graphics.Color
import clean.antivirus.security.viruscleaner.R
import unnamed.AppContext
import unnamed.AppCrashHints
import unnamed.CleanCallback
import unnamed.MemoryInfo
import unnamed.StringResources

class MemCleanOperator : CleanComponent.CleanOperator<MemoryInfo>() {

    /**
     * Unlike the saver operators, this one sets repeat off and software rendering on.
     */
    init {
        isRepeat = false
        isSoftwareRender = true
    }

    override fun getBackgroundColor(): Int {
        return Color.parseColor("#0a1825")
    }

    override fun startClean(callback: CleanCallback) {
        AppContext.instance.handler.postDelayed(1L) {

            callback.onStart()
            AppCrashHints.tryShowDialog()
            AppContext.instance.handler.postDelayed(3500L) {
                // hasTargetData is checked first so targetData is not read when absent; a positive
                // extraInfo fills cleaned_mem_fmt with its formatted size, while no data or
                // extraInfo of 0 gives boost_perfect.
                val summary = if (hasTargetData() && targetData.extraInfo > 0) StringResources.formatString(R.string.cleaned_mem_fmt, StringResources.formatSize(targetData.extraInfo)) else StringResources.getString(R.string.boost_perfect)
                // 1 is the result type reported for the memory clean
                callback.onCompleted(CleanResultInfo(1, StringResources.getString(R.string.optimised), summary))
            }

        }
    }

    override fun getAnimationRes(): Int {
        return R.raw.anim_boosting
    }
}
