/*
 * Builds a vertical list of cleaning cards in a RecyclerView and fills it from scan results.
 * initView stores the host and context, wires the adapter and then starts a scan. The scan
 * callback turns the video and APK results into cards through showCard, which reuses or creates a
 * card and attaches up to four file previews. Each card binds its own row and sends clicks back to
 * handleCardClick, which picks a screen by the card's icon resource. IconHolder fills one preview
 * slot, and initView must run first because context, adapter and contentRecyclerView are lateinit.
 */
package com.melvolor.specified

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import clean.antivirus.security.viruscleaner.R

import com.melvolor.ApkCleanerActivity
import com.melvolor.R.id
import com.melvolor.SafeScanActivity
import com.melvolor.VideoCleanerActivity
import com.melvolor.WeChatCleanerActivity

import unnamed.ActivityLauncher
import unnamed.CallbackRequest
import unnamed.CardResultInfo
import unnamed.CardScanner
import unnamed.EventLogger
import unnamed.EventRecorder
import unnamed.FileGroup
import unnamed.FileItem
import unnamed.Navigator
import unnamed.SimpleCallback
import unnamed.SizeFormatter
import unnamed.ViewUtils

class SpecificCleanHelper {
    /**
     * Stays null when initView gets no host; handleCardClick then skips the fragment check.
     */
    private var fragment: Fragment? = null
    private lateinit var context: Context
    private lateinit var adapter: CardAdapter
    private lateinit var contentRecyclerView: RecyclerView
    private var eventLogger: EventLogger? = null

    init {
        object : CleanCard(
            R.drawable.ic_whatsapp,
            R.string.whatsapp_cleaner,
            "",
            R.string.clean_now,
            arrayOf(
                CardIcon(R.drawable.ic_wechat_image, ViewUtils.getString(R.string.wechat_type_image)),
                CardIcon(R.drawable.ic_wechat_emoji, ViewUtils.getString(R.string.wechat_type_emoji)),
                CardIcon(R.drawable.ic_wechat_applet, ViewUtils.getString(R.string.wechat_type_sns)),
                CardIcon(R.drawable.ic_wechat_log, ViewUtils.getString(R.string.wechat_type_log))
            )
        ) {}
    }

    /**
     * Sets the adapter and context before loadCards, because scan results call showCard, which
     * writes to the adapter.
     */
    fun initView(context: Context, view: View, host: Fragment? = null) {
        adapter = CardAdapter(this)
        this.fragment = host
        this.context = context
        contentRecyclerView = view.findViewById(R.id.contentRecyclerView)
        contentRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        contentRecyclerView.adapter = adapter
        contentRecyclerView.itemAnimator = SizeFormatter.createItemAnimator(false)
        loadCards()
    }

    /**
     * Hands the optional fragment and a callback to the scanner; each result arrives tagged with a
     * task id.
     */
    private fun loadCards() {
        CardScanner().scan(
            CallbackRequest(
                fragment,
                object : SimpleCallback() {
                    override fun onResult(taskId: Int, title: String, data: Any?) {
                        // Only ids 14 and 15 are handled and any other id is ignored; for these
                        // two, data must be a CardResultInfo or the cast throws.
                        when (taskId) {
                            14 -> { // Video cleaner
                                (data as CardResultInfo).apply {
                                    // An empty video group adds no card, so the list shows video
                                    // only when files were found.
                                    if (videoFiles.items.size > 0) {
                                        showCard(
                                            R.drawable.ic_clean_video,
                                            R.string.video_cleaner,
                                            ViewUtils.formatSize(videoFiles.totalSize),
                                            R.string.clean_now,
                                            R.drawable.ic_file_video,
                                            videoFiles
                                        )
                                    }
                                }
                            }

                            15 -> { // APK cleaner
                                (data as CardResultInfo).apply {
                                    val hasApks = apkFiles.items.size > 0
                                    // Logs one of two events whether or not APKs were found,
                                    // before deciding to show the card.
                                    eventLogger?.logEvent(if (hasApks) "ev_spec_apk_ext" else "ev_spec_apk_na")
                                    if (hasApks) {
                                        showCard(
                                            R.drawable.ic_clean_apk,
                                            R.string.apk_cleanable,
                                            ViewUtils.formatSize(apkFiles.totalSize),
                                            R.string.clean_now,
                                            R.drawable.ic_file_apk_color,
                                            apkFiles
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            )
        )
    }

    /**
     * The summary arrives already formatted; packedIconRes is not read in the body.
     */
    private fun showCard(
        @DrawableRes cardIconRes: Int, @StringRes titleRes: Int, summary: String, @StringRes ctaRes: Int,
        @DrawableRes packedIconRes: Int, result: FileGroup<FileItem>
    ) {
        val size = result.items.size
        // Cards are looked up by their icon resource; a match has its texts overwritten, otherwise
        // a new card is built, and addCard receives it either way.
        val card = adapter.findCard(cardIconRes)?.apply {
            iconRes = cardIconRes
            this.titleRes = titleRes
            this.summary = summary
            this.ctaRes = ctaRes
        } ?: CleanCard(
            iconRes = cardIconRes,
            titleRes = titleRes,
            summary = summary,
            ctaRes = ctaRes
        )
        val icons = mutableListOf<CardIcon>()
        // With no items the icons are left alone, so a reused card keeps its earlier previews and
        // a new one keeps an empty array.
        if (size > 0) {
            // at most four preview icons per card
            for (i in 0 until 4) {
                // Slots past the item count give null and are skipped; with 6 items only items 0–3
                // become icons, and with 2 items only two icons are made.
                val item = if (i < size) {
                    result.items[i]
                } else {
                    null
                }
                if (item != null) {
                    // iconRes 0 and a null title make IconHolder load a thumbnail from info and
                    // hide the title, leaving the item size as the summary.
                    icons.add(CardIcon(0, null, ViewUtils.formatSize(item.size)).apply { info = item })
                }
            }
            card.icons = icons.toTypedArray()
        }
        adapter.addCard(card)
    }

    /**
     * The view argument is not used; the card alone decides the target.
     */
    private fun handleCardClick(view: View, card: CleanCard) {
        // Returns early only when a check actually returns false; a null fragment or a context
        // that isn't an Activity skips that check.
        if (fragment?.let(ActivityLauncher::checkFragment) == false || (context as? Activity)?.let(ActivityLauncher::checkActivity) == false) {
            return
        }
        // Chooses the screen by the card's icon resource, so the icon acts as the card's identity;
        // any other value throws IllegalArgumentException.
        when (card.iconRes) {
            R.drawable.ic_clean_junk -> {
                Navigator.openJunkClean(context as Activity)
            }
            R.drawable.ic_safe_scan -> {
                EventRecorder.record(8)
                SafeScanActivity.start(context as Activity)
            }
            R.drawable.ic_clean_video -> {
                EventRecorder.record(9)
                VideoCleanerActivity.start(context as Activity)
            }
            R.drawable.ic_clean_apk -> {
                EventRecorder.record(11)
                ApkCleanerActivity.start(context)
            }
            R.drawable.ic_whatsapp -> {
                WeChatCleanerActivity.start(context as Activity)
            }
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Inner class, so it needs an outer helper instance; title defaults to an app-name string and
     * summary to null.
     */
    inner class CardIcon(
        val iconRes: Int, val title: String? = ViewUtils.getString(com.bytedance.R.string.app_name),
        val summary: String? = null
    ) {
        /**
         * Set only for file previews; when present it takes priority over iconRes in
         * IconHolder.bind.
         */
        var info: FileItem? = null
    }

    /**
     * Open so it can be subclassed; the defaults are placeholders that showCard replaces for every
     * field it sets.
     */
    open class CleanCard(
        @DrawableRes
        var iconRes: Int = R.mipmap.ic_launcher,
        @StringRes
        var titleRes: Int = R.string.video_cleaner,
        var summary: String = "#Summary",
        @StringRes
        var ctaRes: Int = R.string.clean_now,
        var icons: Array<CardIcon> = arrayOf()
    ) {
        /**
         * The CTA button and the whole row share one handler, so either tap reaches
         * handleCardClick with this card.
         */
        fun bind(itemView: View, helper: SpecificCleanHelper) {
            val onClickHandler: (View) -> Unit = { helper.handleCardClick(it, this) }
            ViewUtils.setOnClick(itemView.findViewById<TextView>(id.itemCtaButton), onClickHandler)
            ViewUtils.setOnClick(itemView, onClickHandler)
            itemView.findViewById<ImageView>(id.itemIcon).setImageResource(iconRes)
            itemView.findViewById<TextView>(id.itemTitle).text = ViewUtils.getString(titleRes)
            itemView.findViewById<TextView>(R.id.itemSummary1).text = summary
            itemView.findViewById<TextView>(id.itemCtaButton).text = ViewUtils.getString(ctaRes)
            bindIcons(itemView)
        }

        /**
         * The number of slots comes from the layout's container children, not from icons; with 4
         * children and 2 icons, slots 0–1 are shown and 2–3 become INVISIBLE, so they keep their
         * space.
         */
        private fun bindIcons(itemView: View) {
            if (icons.isEmpty()) {
                itemView.findViewById<LinearLayout>(id.itemCardIconGroup).visibility = View.GONE
            } else {
                itemView.findViewById<LinearLayout>(id.itemCardIconGroup).visibility = View.VISIBLE
                val iconCount = itemView.findViewById<LinearLayout>(id.itemCardIconContainer).childCount
                if (iconCount > 0) {
                    for (position in 0 until iconCount) {
                        val icon: CardIcon?
                        icon = if (position < icons.size) {
                            icons[position]
                        } else {
                            null
                        }
                        itemView.findViewById<LinearLayout>(id.itemCardIconContainer).getChildAt(position)
                            .apply {
                                visibility = if (icon == null) View.INVISIBLE else View.VISIBLE
                                IconHolder(this).bind(icon)
                            }
                    }
                }
            }
        }
    }

    /**
     * Binds one preview slot; bind dereferences view with !!, so it must be given a non-null view.
     */
    class IconHolder(val view: View?) {
        fun bind(data: CardIcon?) {
            val context = view!!.context
            val info = data?.info

            // Order of choice: file info first, then a non-zero iconRes, then the launcher icon; a
            // file whose type is neither 11 nor 9 leaves the image as it was.
            if (info != null) {
                if (info.type == 11) {
                    SizeFormatter.loadApkIcon(context, info.path, view.findViewById(id.itemIcon))
                } else if (info.type == 9) {
                    // The corner radius comes from the theme's cardCornerRadius attribute, with 0
                    // when it is not set.
                    SizeFormatter.loadVideoThumbnail(
                        context,
                        info.videoId,
                        view.findViewById(id.itemIcon),
                        ViewUtils.getAttrDimension(androidx.cardview.R.attr.cardCornerRadius, context, 0)
                    )
                }
            } else if ((data?.iconRes ?: 0) != 0) {
                // data is non-null here, because a null data makes the elvis give 0 and fail the
                // check above.
                view.findViewById<ImageView>(id.itemIcon).run {
                    setImageResource(data!!.iconRes)
                }
            } else {
                view.findViewById<ImageView>(id.itemIcon).run {
                    setImageResource(R.mipmap.ic_launcher)
                }
            }

            val title = data?.title
            val summary = data?.summary

            view.findViewById<TextView>(id.itemTitle).apply {
                // An empty or null title hides the view; a null data gives null title and summary,
                // so both texts are hidden.
                visibility = if (TextUtils.isEmpty(title)) View.GONE else View.VISIBLE
                text = title
            }
            // The summary view is only given new text when visible; when hidden, its old text is
            // left in place.
            if (!TextUtils.isEmpty(summary)) {
                view.findViewById<TextView>(id.itemSummary).apply {
                    visibility = View.VISIBLE
                    text = summary
                }
            } else {
                view.findViewById<TextView>(id.itemSummary).run {
                    visibility = View.GONE
                }
            }
        }
    }
}
