/*
 * Drives the home screen. onCreate installs a swappable window background and subscribes to the
 * app event bus. It then wires an optional navigation drawer, the bottom navigation and a
 * ViewPager that are kept in step with each other, and fires startup analytics and ad preloading.
 * Background-level bus events crossfade the window background from the current level's drawable to
 * the new one, with colorLevel remembering the current level. Back presses pass through a fixed
 * sequence of fallbacks before the system handles them: close the drawer, return to page 0, show
 * the one-time quit prompt, then open the clean page when an interstitial is available.
 */
package com.melvolor.main

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import clean.antivirus.security.viruscleaner.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.melvolor.CleanActivity
import com.melvolor.SettingsActivity
import com.melvolor.VideoCleanerActivity
import unnamed.ActivityLauncher
import unnamed.AdPreloader
import unnamed.AdShownTracker
import unnamed.AlarmHelper
import unnamed.Analytics
import unnamed.Analytics2
import unnamed.AppComponent
import unnamed.AppConfig
import unnamed.BaseComponent
import unnamed.BaseDialog
import unnamed.BusEvent
import unnamed.BusRegistry
import unnamed.CleanGuidePrefs
import unnamed.ComponentContext
import unnamed.CrossfadeDrawable
import unnamed.DeviceChecker
import unnamed.EventLogger
import unnamed.HomeHelper
import unnamed.MaxAdManager
import unnamed.PairDrawable
import unnamed.RomTypeStore
import unnamed.TransitionController
import unnamed.ViewUtils
import unnamed.WidgetHelper

class MainComponent(component: ComponentContext) : BaseComponent(component),
    BottomNavigationView.OnNavigationItemSelectedListener {
    private val layoutId = R.layout.layout_main_content
    /**
     * This object is set once as the window background; later level changes replace its inner
     * drawable rather than the window's background.
     */
    private val backgroundTransition = TransitionController()
    // Background level: 99880 low, 99881 mid, any other value high
    private var colorLevel = 99882
    /**
     * This is set after the first quit prompt and never reset here, so each component instance
     * prompts at most once on back press.
     */
    private var junkPromptShown = false

    @RequiresApi(Build.VERSION_CODES.O) override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(layoutId)
        window().setBackgroundDrawable(backgroundTransition)
        // The initial colorLevel 99882 matches neither 99880 nor 99881, so the window starts with
        // the high-level drawable.
        backgroundTransition.setDrawable(createBackground(colorLevel))
        BusRegistry.subscribe(this, AppComponent.instance().eventBus()) {
            onBusEvent(it)
        }
        // The drawer may be missing from the layout, so the toggle and the navigation view
        // listener are wired only when it is found. Drawer item selections are routed to
        // onOptionsItemSelected, which also closes the drawer.
        if (activity().findViewById<DrawerLayout>(R.id.mainDrawerLayout) != null) {
            val toggle = ActionBarDrawerToggle(activity(),
                activity().findViewById<DrawerLayout>(R.id.mainDrawerLayout), toolbar(), com.bytedance.R.string.app_name,
                com.bytedance.R.string.app_name)
            activity().findViewById<DrawerLayout>(R.id.mainDrawerLayout).setStatusBarBackgroundColor(Color.TRANSPARENT)
            activity().findViewById<DrawerLayout>(R.id.mainDrawerLayout).addDrawerListener(toggle)
            activity().findViewById<NavigationView>(R.id.mainNaviView).setNavigationItemSelectedListener {
                onOptionsItemSelected(it)
            }
            toggle.syncState()
        }
        activity().findViewById<BottomNavigationView>(R.id.bottomNavigation).run {
            setOnNavigationItemSelectedListener(this@MainComponent)
        }
        activity().findViewById<ViewPager>(R.id.mainViewPager).run {
            val adapter = MainFragmentPager(fragmentManager())
            // Setting the limit to one more than the page count keeps every page attached, so no
            // page is destroyed when the user swipes between them.
            offscreenPageLimit = adapter.count + 1
            setAdapter(adapter)
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    val content = contentView()
                    // The bottom navigation is kept in step with swipes by checking the menu item
                    // at the selected page's index, so the menu order must match the page order.
                    content!!.findViewById<BottomNavigationView>(R.id.bottomNavigation).menu.getItem(position).isChecked = true
                    // Page 0's fragment is told it is hidden while any other page is showing, and
                    // visible again when page 0 returns.
                    if (position != 0) {
                        (this@MainComponent.activity().findViewById<ViewPager>(R.id.mainViewPager).getAdapter() as MainFragmentPager).getItem(0).onHiddenChanged(true)
                    } else {
                        (this@MainComponent.activity().findViewById<ViewPager>(R.id.mainViewPager).getAdapter() as MainFragmentPager).getItem(0).onHiddenChanged(false)
                    }
                    if (position == 1) {
                        Analytics2.logEvent(this@MainComponent.activity(), "Tab_toolbox", "", Analytics2.defaultSource)
                    }
                }
            })
        }

        activity().findViewById<ImageView>(R.id.homeWidget).setOnClickListener {
            Analytics2.logEvent(activity(), "widget_dialog_show", "click", Analytics2.defaultSource)
            WidgetHelper.showWidgetDialog(activity())
        }
        // INVISIBLE keeps the widget button's space in the layout while hiding it for premium
        // users and low-end devices.
        if (AppConfig.isPremium() || DeviceChecker.isLowEnd()) {
            activity().findViewById<ImageView>(R.id.homeWidget).visibility = View.INVISIBLE
        }
        Analytics2.logEvent(context(), "APP_Open", "", Analytics2.defaultSource)
        AdShownTracker.track(activity())
        AdPreloader.preload(activity())
        EventLogger.logAppStart(activity())
        HomeHelper.initHome(activity())
        // The same handler also runs for later intents through onNewIntent.
        customHandleIntent(intent())
        RomTypeStore.save(activity(), RomTypeStore.defaultType)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onResume() {
        super.onResume()
        // The flag is set when the action is scheduled, so a second resume schedules no other and
        // the auto-shown widget dialog appears once, unless the activity is finishing by then.
        // Home is refreshed only when the dialog is not scheduled and page 0 is current.
        if (!AppConfig.isPremium() && !AlarmHelper.isWidgetDismissed()) {
            AlarmHelper.setWidgetDismissed(true)
            Handler(Looper.getMainLooper()).postDelayed({
                if (!activity().isFinishing) {
                    Analytics2.logEvent(activity(), "widget_dialog_show", "home", Analytics2.defaultSource)
                    WidgetHelper.showWidgetDialog(activity())
                }
            }, 1500)
        } else if (activity().findViewById<ViewPager>(R.id.mainViewPager).currentItem == 0) {
            HomeHelper.refreshHome(activity())
        }
        EventLogger.logScreen(activity(), "home")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater().inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Returns true for every item, including null, and closes the drawer each time; only the
     * settings item opens a screen.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == R.id.action_settings) {
            Analytics.logEvent(tracker(), "tab_main_sett")
            SettingsActivity.start(activity())
        }
        closeDrawer2()
        return true
    }

    fun closeDrawer2() {
        // The safe call makes this do nothing when the layout has no drawer.
        activity().findViewById<DrawerLayout>(R.id.mainDrawerLayout)?.closeDrawer(Gravity.START)
    }

    @Suppress("UNUSED_PARAMETER") fun customHandleIntent(intent: Intent?) {

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        customHandleIntent(intent)
    }

    fun onRefreshRequested() {

    }

    /**
     * Returning true consumes the back press and false leaves it to the caller. Checks run in
     * order, and the first one that acts ends the method. When ActivityLauncher reports this
     * component as inactive, the press is consumed without any action.
     */
    override fun onBackPressed(): Boolean {
        if (!ActivityLauncher.isActive(this)) return true
        if (activity().findViewById<DrawerLayout>(R.id.mainDrawerLayout) != null &&
            activity().findViewById<DrawerLayout>(R.id.mainDrawerLayout).isDrawerOpen(activity().findViewById<NavigationView>(R.id.mainNaviView))
        ) {
            activity().findViewById<DrawerLayout>(R.id.mainDrawerLayout).closeDrawer(activity().findViewById<NavigationView>(R.id.mainNaviView))
            return true
        }
        // Only page 1 sends the user back to page 0; a press on page 0 falls through to the checks
        // below.
        if (activity().findViewById<ViewPager>(R.id.mainViewPager).currentItem == 1) {
            activity().findViewById<ViewPager>(R.id.mainViewPager).setCurrentItem(0, true)
            return true
        }
        // For a non-premium user, the first back press that gets this far shows the prompt, and
        // the next press continues past this check.
        if (!junkPromptShown && !AppConfig.isPremium()) {
            showJunkPrompt(1)
            junkPromptShown = true
            return true
        }
        // When an interstitial can be shown, the show count is raised and the clean page is opened
        // instead of leaving, so the press is still consumed.
        if (MaxAdManager.canShowInterstitial()) {
            MaxAdManager.interstitialShowCount += 1
            Analytics2.logEvent(activity(), "AD_fix_no_initAd", "home", Analytics2.defaultSource)
            CleanActivity.startCleanPage(activity())
            return true
        }

        return false
    }

    fun showJunkPrompt(type: Int) {
        QuitDialog(activity(), type).show(activity())
    }

    /**
     * A position of -1 marks ids that are not handled; those items change no page but still return
     * true, which lets the bottom navigation mark them as selected. Changing the page also fires
     * onPageSelected, which checks the same menu item again.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        var position = -1
        when (item.itemId) {
            R.id.menuTabMain -> {
                Analytics.logEvent(tracker(), "tab_main_hm")
                position = 0
            }
            R.id.menuTabMore -> {
                Analytics.logEvent(tracker(), "tab_main_sc")
                position = 1
            }
        }
        if (position != -1) {
            tracker().trackEvent("tab_click")
            activity().findViewById<ViewPager>(R.id.mainViewPager).setCurrentItem(position, true)
        }
        return true
    }

    private fun onBusEvent(event: BusEvent) {
        when (event.type) {
            // Background level changed
            12089301 -> {
                // The payload must be an Int; any other type makes the cast throw.
                val level = event.value() as Int
                // A repeated level is ignored, so a running crossfade is not restarted. For
                // example, with colorLevel 99882 (high), a level of 99880 fades from the high
                // drawable to the low drawable over 600 ms and stores 99880; a second 99880 event
                // then does nothing.
                if (level != colorLevel) {
                    val original = createBackground(colorLevel)
                    val target = createBackground(level)
                    val transition = CrossfadeDrawable(arrayOf<Drawable>(original, target))
                    backgroundTransition.setDrawable(transition)
                    transition.startTransition(600)
                    colorLevel = level
                }
            }
            // Main page refresh requested
            12089303 -> onRefreshRequested()
        }
    }

    /**
     * Each level pairs an image drawable with a solid colour. On API 23 and below the _img variant
     * of the image is used, and any unlisted level falls back to the high drawable.
     */
    fun createBackground(level: Int): Drawable {
        return when (level) {
            99880 -> {
                PairDrawable(ViewUtils.getDrawable(if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
                    R.drawable.bg_win_blue_img
                else
                    R.drawable.bg_win_blue),
                    ColorDrawable(ViewUtils.getColor(R.color.main_color_low)))
            }
            99881 -> PairDrawable(ViewUtils.getDrawable(if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
                R.drawable.bg_win_orange_img
            else
                R.drawable.bg_win_orange), ColorDrawable(ViewUtils.getColor(R.color.main_color_mid)))
            else -> {
                PairDrawable(ViewUtils.getDrawable(if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
                    R.drawable.bg_win_red_img
                else
                    R.drawable.bg_win_red), ColorDrawable(ViewUtils.getColor(R.color.main_color_high)))
            }
        }
    }

    /**
     * The type chooses both the summary text and the positive action. Type 1 shows the video-clean
     * message and, on confirm, opens VideoCleanerActivity when the clean guide is enabled or the
     * clean page otherwise. For either type, confirming switches the pager to page 1 and dismisses
     * the dialog.
     */
    private inner class QuitDialog(activity: AppCompatActivity, private val type: Int) :
        BaseDialog(activity, R.layout.dialog_quit, 0), View.OnClickListener {

        override fun onInitView() {
            super.onInitView()
            findViewById<TextView>(R.id.informSummary).text =
                if (type == 1) {
                    ViewUtils.getString(R.string.go_clean_video)
                } else {
                    ViewUtils.getString(R.string.go_clean_whatsapp)
                }

            ViewUtils.setClickListener(findViewById<View>(R.id.positiveButton), this::onClick)
            ViewUtils.setClickListener(findViewById<View>(R.id.negativeButton), this::onClick)
        }

        override fun onClick(v: View?) {
            // Clicks arrive only from the two button listeners set in onInitView, so v is expected
            // to be non-null here.
            when (v!!.id) {
                R.id.negativeButton -> dismiss()
                R.id.positiveButton -> {
                    if (type == 1) {
                        Analytics2.logEvent(this@MainComponent.activity(), "click_exitDialog", "home", Analytics2.defaultSource)
                        if (CleanGuidePrefs.isGuideEnabled(this@MainComponent.activity())) {
                            VideoCleanerActivity.start(this@MainComponent.activity())
                        } else {
                            CleanActivity.startCleanPage(this@MainComponent.activity())
                        }
                    }

                    this@MainComponent.activity().findViewById<ViewPager>(R.id.mainViewPager).setCurrentItem(1, true)
                    dismiss()
                }
            }
        }
    }
}
