/*
 * Builds the junk-cleaning result list from scanner callbacks. The callback registered through
 * StorageScanner reports each finished scan stage to onStageFinished. Each stage's payload becomes
 * either one checkable row or an expandable group of child rows in the list controller. Every
 * ScanInfo reported this way is also appended to cleanItems(), which openResultPage passes to the
 * result page.
 */
package com.melvolor.junk

import clean.antivirus.security.viruscleaner.R
import com.melvolor.CleanActivity
import com.melvolor.apk.GeneralCleanerComponent
import unnamed.ActivityLauncher
import unnamed.CheckableGroupItem
import unnamed.CleanCallback
import unnamed.ChildItem
import unnamed.CleanerAdapter
import unnamed.ComponentContext
import unnamed.GroupSection
import unnamed.JunkAdapter
import unnamed.ScanInfo
import unnamed.SdcardInfo
import unnamed.SingleItem
import unnamed.StorageScanner
import unnamed.UsageFormatter
import unnamed.ViewUtils

class JunkCleanerComponent(component: ComponentContext) : GeneralCleanerComponent<ScanInfo>(component) {

    init {
        setCleanClickEvent("clk_jkcln_clr")
    }

    override fun createAdapter(): CleanerAdapter = JunkAdapter(activity())

    override fun registerCallback(callback: CleanCallback) {
        StorageScanner.addCallback(callback, true)
    }

    override fun onItemsChanged(items: List<ScanInfo>) {
        // Junk items need no extra handling here
    }

    /**
     * extra must be an SdcardInfo, because the unchecked cast throws ClassCastException for any
     * other type; its path supplies the header title.
     */
    override fun addCleanableSummary(extra: Any?) {
        val sdcardInfo = extra as SdcardInfo
        addHeader(Header(0, ViewUtils.getTitle(sdcardInfo.path()),
            ViewUtils.getString(R.string.cleanable_junk)))
    }

    /**
     * The shape of extra depends on the stage: a single ScanInfo for stages 1 and 3, and a
     * List<ScanInfo> for stages 2, 23 and 11. Any other stage number is ignored. If
     * ActivityLauncher reports this component as inactive, nothing is added to the list.
     */
    override fun onStageFinished(stage: Int, title: String, extra: Any?) {
        if (!ActivityLauncher.isActive(this)) return
        when (stage) {
            1 -> handleStageFinishSimple(ViewUtils.getString(R.string.junk_type_memory), extra)
            2 -> {
                // The app cache group starts selected and expanded, while temp files (23) and APKs
                // (11) start unselected and collapsed.
                handleStageFinishList(ViewUtils.getString(R.string.junk_type_app_cache), true, stage, true, extra)
            }
            3 -> {
                handleStageFinishSimple(ViewUtils.getString(R.string.junk_type_log), extra)
            }
            23 -> {
                handleStageFinishList(ViewUtils.getString(R.string.temp_file), false, stage, false, extra)
            }
            11 ->
                handleStageFinishList(ViewUtils.getString(R.string.apk_cleanable), false, stage, false, extra)
        }
    }

    override fun openResultPage() {
        CleanActivity.startResultPage(activity(), cleanItems())
    }

    /**
     * The group's own ScanInfo carries the stage number as its type, and the children's sizes are
     * summed for the subtitle. For example, children of 100 and 250 bytes give groupTotalSize 350,
     * which UsageFormatter then formats. An empty list yields a childless group with a total of 0.
     */
    fun handleStageFinishList(sectionTitle: String, selected: Boolean,
                              type: Int, expanded: Boolean, extra: Any?) {
        val groupInfo = ScanInfo(type)
        groupInfo.isSelected = selected

        @Suppress("UNCHECKED_CAST")
        val items = extra as List<ScanInfo>
        val item = CheckableGroupItem(groupInfo, sectionTitle, "",
            listController()::onGroupItemCheckedChanged, true)
        val section = GroupSection(item)
        section.setExpanded(expanded)
        var groupTotalSize = 0L
        for (info in items) {
            val child = ChildItem(info, info.label(), ViewUtils.formatSize(info.size()),
                R.layout.layout_item_common, childCheckListener())
            groupTotalSize += info.size()
            child.attachTo(item)
            section.addChild(child)
            // Each child is added to cleanItems whether or not the group starts selected.
            cleanItems().add(info)
        }
        item.setChecked(selected)
        item.setSubtitle(UsageFormatter.formatCount(groupTotalSize))
        listController().addGroup(section)
    }

    /**
     * The one ScanInfo is both the clean item and the row's data. Unlike handleStageFinishList,
     * this refreshes the list controller immediately after adding the row.
     */
    fun handleStageFinishSimple(title: String, extra: Any?) {
        val info = extra as ScanInfo
        cleanItems().add(info)
        val groupItem = CheckableGroupItem(info, title, "",
            listController()::onGroupItemCheckedChanged)
        groupItem.setSubtitle(UsageFormatter.formatCount(info.size()))
        val item = SingleItem(groupItem)
        listController().addItem(item)
        listController().refresh()
    }
}
