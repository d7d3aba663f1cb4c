/*
 * Shows a CacheInfo's files as a group of image rows and loads a thumbnail for each. injectData
 * builds the group once, with this object as every child's data interface. The lookup, open and
 * icon callbacks then cast items back to FileBean. The corner radius is resolved once at
 * construction and reused for every thumbnail.
 */
package com.melvolor.common

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import clean.antivirus.security.viruscleaner.R
import unnamed.BaseDataInterface
import unnamed.CacheInfo
import unnamed.CheckableChildItem
import unnamed.CheckableGroupItem
import unnamed.CheckableItem
import unnamed.FileBean
import unnamed.GroupAdapter
import unnamed.GroupData
import unnamed.GroupViewModel
import unnamed.ImageLoader
import unnamed.formatCount
import unnamed.formatSize
import unnamed.getString
import unnamed.openImage
import unnamed.resolveDimension

class WeChatImageDataInterface(
    private val context: Context,
    private val category: Int,
    private val cacheInfo: CacheInfo
) : BaseDataInterface() {

    @SuppressLint("PrivateResource")
    private val cornerRadius = resolveDimension(androidx.cardview.R.attr.cardCornerRadius, context, 0)

    override fun injectData(viewModel: GroupViewModel) {
        if (cacheInfo.files.size < 1) {
            return
        }
        val groupItem = CheckableGroupItem(
            item = GroupData(),
            title = category.getString(),
            subtitle = "",
            callback = viewModel::onGroupItemCheckedChanged,
            selected = true
        )
        val groupAdapter = GroupAdapter(groupItem)
        groupAdapter.setSelectable(true)
        var itemSize = 0L
        cacheInfo.files.forEach {
            if (it.size == 0L) {
                return@forEach
            }
            val item = CheckableChildItem(
                item = it,
                title = "",
                subtitle = it.size.formatSize(),
                layoutRes = R.layout.layout_item_image,
                dataInterface = this
            )
            // Switches the child to its image layout before it is added to the adapter.
            item.setImageLayout()
            itemSize += it.size
            item.setGroup(groupItem)
            groupAdapter.add(item)
        }
        groupItem.setSizeText(itemSize.formatCount())
        viewModel.attachAdapter(groupAdapter)
    }

    override fun getCheckedItems(): List<CheckableItem> {
        return cacheInfo.files.filter { it.isChecked }
    }

    override fun getItemSize(item: CheckableItem): Long {
        return (item as FileBean).size
    }

    override fun getItemName(item: CheckableItem): String {
        return (item as FileBean).name
    }

    override fun openItem(item: CheckableItem?) {
        super.openItem(item)
        item as FileBean
        context.openImage(item.path)
    }

    override fun bindIcon(icon: ImageView?, checkableItem: CheckableItem) {
        // If the row has no icon view, nothing is loaded; otherwise the FileBean's path is loaded
        // into it with the shared corner radius.
        icon ?: return
        ImageLoader.loadImage(context, (checkableItem as FileBean).path, icon, cornerRadius)
    }
}
