/*
 * Turns one CacheInfo's file list into a single checkable group of file rows for a GroupViewModel,
 * and answers the per-item questions that list asks back. injectData builds the group and its
 * children once and passes itself as every child's data interface. Later size, name, open and icon
 * lookups therefore come back here with a FileBean typed as a CheckableItem. Selection state lives
 * on the FileBeans themselves, and getCheckedItems reads it from cacheInfo.
 */
package com.melvolor.common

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
import unnamed.formatCount
import unnamed.formatSize
import unnamed.getFileType
import unnamed.getString
import unnamed.openFile
import unnamed.resolveDimension

class WeChatFileDataInterface(
    private val context: Context,
    private val category: Int,
    private val cacheInfo: CacheInfo
) : BaseDataInterface() {

    init {
        // Resolved but not kept; file items use plain icons instead of rounded thumbnails
        resolveDimension(androidx.cardview.R.attr.cardCornerRadius, context, 0)
    }

    override fun injectData(viewModel: GroupViewModel) {
        // When there are no files, no group is built and the view model gets nothing from this
        // call.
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
        // Sums only the sizes that get a row; files of 0, 100 and 250 bytes give two rows and 350.
        var itemSize = 0L
        cacheInfo.files.forEach {
            // Zero-byte files get no row and add nothing to the total, but they stay in
            // cacheInfo.files.
            if (it.size == 0L) {
                return@forEach
            }
            val item = CheckableChildItem(
                item = it,
                title = it.name,
                subtitle = it.size.formatSize(),
                layoutRes = R.layout.layout_item_common,
                dataInterface = this
            )
            itemSize += it.size
            item.setGroup(groupItem)
            groupAdapter.add(item)
        }
        groupItem.setSizeText(itemSize.formatCount())
        viewModel.attachAdapter(groupAdapter)
    }

    override fun getCheckedItems(): List<CheckableItem> {
        // Reads the isChecked flag on every file in cacheInfo, including zero-byte files that were
        // given no row.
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
        // The cast makes item a non-null FileBean for the call below; a null or non-FileBean item
        // throws here, after the base handler has already run.
        item as FileBean
        context.openFile(item)
    }

    override fun bindIcon(icon: ImageView?, checkableItem: CheckableItem) {
        val fileType = ((checkableItem as FileBean).path).getFileType()
        // Picks a drawable by the numeric code getFileType returns for the path; any code not
        // listed falls back to the same drawable as code 10. A null icon view makes every branch a
        // no-op.
        when (fileType) {
            2 -> {
                icon?.setImageResource(R.drawable.ic_file_zip)
            }
            3 -> {
                icon?.setImageResource(R.drawable.ic_file_audio)
            }
            5 -> {
                icon?.setImageResource(R.drawable.ic_file_image)
            }
            10 -> {
                icon?.setImageResource(R.drawable.ic_wechat_log)
            }
            4 -> {
                icon?.setImageResource(R.drawable.ic_file_video)
            }
            9 -> {
                icon?.setImageResource(R.drawable.ic_file_document)
            }
            1 -> {
                icon?.setImageResource(R.drawable.ic_clean_apk)
            }
            else -> {
                icon?.setImageResource(R.drawable.ic_wechat_log)
            }
        }
    }
}
