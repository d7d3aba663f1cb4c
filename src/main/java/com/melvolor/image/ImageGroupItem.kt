/*
 * Group row that shows a cache entry as a plain row rather than a selectable one. It starts
 * unselected, is marked non-checkable, and rebinds the layout the component's child rows also use,
 * hiding the checkbox and title suffix and showing the call-to-action text.
 */
package com.melvolor.image

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import clean.antivirus.security.viruscleaner.R
import unnamed.BaseDataInterface
import unnamed.CacheInfo
import unnamed.CheckableGroupItem
import unnamed.ContainerViewHolder

class ImageGroupItem(
    item: CacheInfo,
    title: String,
    subtitle: String,
    callback: (CheckableGroupItem) -> Unit,
    dataInterface: BaseDataInterface,
) : CheckableGroupItem(item, title, subtitle, callback, false, dataInterface) {

    init {
        isCheckable = false
    }

    override fun bindViewHolder(viewHolder: ContainerViewHolder, position: Int) {
        super.bindViewHolder(viewHolder, position)
        viewHolder.containerView?.findViewById<AppCompatCheckBox>(com.melvolor.R.id.itemCheckBox)
            ?.visibility = View.GONE
        viewHolder.containerView?.findViewById<TextView>(com.melvolor.R.id.itemTitleSuffix)
            ?.visibility = View.GONE
        viewHolder.containerView?.findViewById<TextView>(com.melvolor.R.id.itemCtaText)
            ?.visibility = View.VISIBLE
        // Unlike the other lookups, this one uses !!, so binding throws if the container view is
        // absent or the layout has no itemIcon.
        viewHolder.containerView?.findViewById<ImageView>(com.melvolor.R.id.itemIcon)!!
            .setImageResource(R.drawable.ic_wechat_image)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_item_wechat
    }
}
