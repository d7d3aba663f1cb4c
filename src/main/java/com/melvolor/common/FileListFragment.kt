/*
 * Shows a list of files from fileData, or an empty state when there is no data or the loaded list
 * has no items. On view creation it hides the loading view, builds a FileListController in mode 4,
 * loads it and binds it to fileData; when items exist, the clear button logs an event, starts
 * CleanActivity with fileData's data and finishes the host activity.
 */
package com.melvolor.common

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.melvolor.CleanActivity
import com.melvolor.R
import unnamed.ActivityLauncher
import unnamed.BaseFragment
import unnamed.FileData
import unnamed.FileListController
import unnamed.StringResources

class FileListFragment : BaseFragment() {

    /**
     * Read only when the clear button is clicked; every value, unlisted ones included, leads to
     * the same CleanActivity start.
     */
    var fileType = 0
    /**
     * Must be set before the view is created; null at that point shows the empty state.
     */
    var fileData: FileData? = null
    private var controller: FileListController? = null

    override fun getLayoutId(): Int {
        return clean.antivirus.security.viruscleaner.R.layout.fragment_file_list_common
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<FrameLayout>(R.id.loadingView).visibility = View.INVISIBLE

        // Without fileData no controller is created, so controller stays null and no click handler
        // is set.
        if (fileData == null) {
            this.view!!.findViewById<FrameLayout>(R.id.contentView).visibility = View.INVISIBLE
            this.view!!.findViewById<ConstraintLayout>(R.id.emptyView).visibility = View.VISIBLE
            return
        }
        // load runs before bind, and the item count is read only after both.
        controller = FileListController(activity!!, view, fileData!!)
        controller?.setMode(4)
        controller?.load()
        fileData?.bind(controller!!)

        // Nothing to list: show the empty state instead of the content
        if (controller?.getListAdapter()?.itemCount ?: 0 <= 0) {
            this.view!!.findViewById<FrameLayout>(R.id.contentView).visibility = View.INVISIBLE
            this.view!!.findViewById<ConstraintLayout>(R.id.emptyView).visibility = View.VISIBLE
            return
        }
        this.view!!.findViewById<FrameLayout>(R.id.contentView).visibility = View.VISIBLE
        StringResources.setOnClick(this.view!!.findViewById<View>(R.id.contentClearButton)) {
            getTracker().logEvent("clk_flst_clr")
            // Nothing starts or finishes unless canLaunch returns true.
            if (ActivityLauncher.canLaunch(this@FileListFragment)) {
                when (fileType) {
                        1, 2, 3, 4, 5, 8 -> {
                            CleanActivity.start(requireActivity(), fileData!!.getData())
                        }
                        6 -> {
                            CleanActivity.start(requireActivity(), fileData!!.getData())
                        }
                        else -> CleanActivity.start(requireActivity(), fileData!!.getData())
                    }
                // Finishing after starting CleanActivity leaves the clean screen in place of this
                // list.
                activity!!.finish()
            }
        }
    }
}
