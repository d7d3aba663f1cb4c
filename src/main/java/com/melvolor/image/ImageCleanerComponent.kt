/*
 * Presents scan results for the chat app's cache as a list. startScan runs an ImageScanner, and
 * each finished stage arrives in onStageFinish. When a stage carries an ExtraInfo, its emoji,
 * other and log CacheInfo entries are sorted into one pre-selected safe-to-clean group plus a
 * separate image group row, and the running total is reported through updateState. The emoji and
 * log entries are remembered in selectedItems, which cleanSelectedItems later expands into
 * individual files and hands to CleanActivity.
 */
package com.melvolor.image

import com.melvolor.CleanActivity
import com.melvolor.apk.GeneralCleanerComponent
import clean.antivirus.security.viruscleaner.R
import unnamed.BaseDataInterface
import unnamed.CacheInfo
import unnamed.CheckableChildItem
import unnamed.CheckableGroupItem
import unnamed.CheckableItem
import unnamed.CleanCallback
import unnamed.ComponentStatus
import unnamed.ExtraInfo
import unnamed.GroupAdapter
import unnamed.GroupData
import unnamed.ImageComponentDataInterface
import unnamed.ImageScanner
import unnamed.ItemWrapper
import unnamed.ScanComponent
import unnamed.formatCacheSize
import unnamed.formatCount
import unnamed.formatTotalSize
import unnamed.getString

class ImageCleanerComponent(component: ScanComponent) :
    GeneralCleanerComponent<CacheInfo>(component) {

    /**
     * Accumulates across every onStageFinish call that carries an ExtraInfo and is never reset
     * here, so each such stage adds to the reported figure.
     */
    private var totalSize = 0L

    override fun createDataInterface(): BaseDataInterface {
        return ImageComponentDataInterface(activity)
    }

    override fun onDataLoaded(list: List<CacheInfo>) {}

    override fun onStageFinish(stage: Int, title: String, extra: Any?) {
        // Stage results that arrive after the component is no longer alive are dropped without a
        // state update.
        if (!ComponentStatus.isAlive(this)) {
            return
        }
        if (extra is ExtraInfo) {
            val groupItem = CheckableGroupItem(
                item = GroupData(),
                title = R.string.item_suffix_clean_safely.getString(),
                subtitle = "",
                callback = viewModel::onGroupItemCheckedChanged,
                selected = true
            )
            val groupAdapter = GroupAdapter(groupItem)
            groupAdapter.setSelectable(true)
            groupItem.setSafeToClean(true)
            var itemSize = 0L
            run {
                // Only the emoji and log entries are registered for cleaning; otherInfo is shown
                // but never added here.
                selectedItems.add(extra.emojiInfo)
                selectedItems.add(extra.logInfo)
                // All three entries add to totalSize, but only types 6, 7 and 8 add to itemSize.
                // With emoji 300, otherInfo of type 5 at 500 and log 200, the group shows 500
                // while the total shows 1000. An entry whose type matches no branch still counts
                // toward totalSize but gets no row.
                arrayOf(
                    extra.emojiInfo,
                    extra.otherInfo,
                    extra.logInfo
                ).forEach {
                    totalSize += it.size
                    // Every entry starts out selected; the type 5 branch clears this again.
                    it.selected = true
                    when (it.type) {
                        6 -> {
                            val child = CheckableChildItem(
                                item = it,
                                title = R.string.wechat_type_emoji.getString(),
                                subtitle = it.size.formatCacheSize(),
                                layoutRes = R.layout.layout_item_wechat,
                                dataInterface = weChatDataInterface
                            )
                            itemSize += it.size
                            child.setGroup(groupItem)
                            groupAdapter.add(child)
                        }
                        5 -> {
                            // Images get their own non-checkable group outside the safe-to-clean list
                            it.selected = false
                            it.visible = false
                            val imageItem = ImageGroupItem(
                                item = it,
                                title = R.string.wechat_type_image.getString(),
                                subtitle = it.size.formatCacheSize(),
                                callback = viewModel::onGroupItemCheckedChanged,
                                dataInterface = weChatDataInterface
                            )
                            viewModel.addItem(ItemWrapper(imageItem))
                        }
                        7 -> {
                            val child = CheckableChildItem(
                                item = it,
                                title = R.string.wechat_type_log.getString(),
                                subtitle = it.size.formatCacheSize(),
                                layoutRes = R.layout.layout_item_wechat,
                                dataInterface = weChatDataInterface
                            )
                            itemSize += it.size
                            child.setGroup(groupItem)
                            groupAdapter.add(child)
                        }
                        8 -> {
                            val child = CheckableChildItem(
                                item = it,
                                title = R.string.wechat_type_sns.getString(),
                                subtitle = it.size.formatCacheSize(),
                                layoutRes = R.layout.layout_item_wechat,
                                dataInterface = weChatDataInterface
                            )
                            itemSize += it.size
                            child.setGroup(groupItem)
                            groupAdapter.add(child)
                        }
                    }
                }
            }
            // The group's size text covers only its own children, not the image row.
            groupItem.setSizeText(itemSize.formatCacheSize())
            viewModel.attachAdapter(groupAdapter, 0)
        }
        // Runs even when extra is not an ExtraInfo, reporting whatever totalSize has reached so
        // far.
        updateState(
            GeneralCleanerComponent.StageInfo(
                0,
                totalSize.formatTotalSize(),
                R.string.total_size_in_use.getString()
            )
        )
    }

    override fun onExtraChanged(extra: Any?) {
        super.onExtraChanged(extra)
    }

    override fun cleanSelectedItems() {
        val items = ArrayList<CheckableItem>()
        // Each CacheInfo that has a selection contributes all of its files, each forced to checked
        // whatever its earlier state.
        selectedItems
            .filter { it.hasSelection() }
            .forEach {
                it.files.forEach {
                    it.isChecked = true
                    items.add(it)
                }
            }
        CleanActivity.launch(activity, items)
    }

    override fun startScan(callback: CleanCallback) {
        ImageScanner().start(callback)
    }
}
