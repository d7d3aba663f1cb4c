/*
 * Shows a translucent permission-guide screen whose layout and content depend on an int extra in
 * the launching intent, and closes it on a tap. onCreate reads the extra, picks the layout and
 * whether to reveal the icon and replace the text, inflates it, then wires both the root and
 * foreground views to finish.
 */
package com.melvolor.perm

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import clean.antivirus.security.viruscleaner.R
import com.melvolor.R.id
import unnamed.BaseComponent
import unnamed.ComponentHost
import unnamed.colorDrawable
import unnamed.onClick
import unnamed.resString

@SuppressLint("LogNotTimber")
class PermGuideComponent(host: ComponentHost) : BaseComponent(host) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // guide type chosen by the caller: 1 = autorun, 2 = overlay with app icon and name
        val intent = getIntent()
        // A missing intent and a missing extra both give 0, which falls to the else branch.
        val type = intent?.getIntExtra("k147", 0) ?: 0

        var showIcon = false
        var appName: CharSequence? = null

        val layout: Int
        when (type) {
            1 -> {
                layout = R.layout.activity_perm_guide_autorun
            }
            2 -> {
                showIcon = true
                layout = R.layout.activity_perm_guide_overlay
                appName = resString(com.bytedance.R.string.app_name)
            }
            else -> {
                // Any other type, including 0, gets the overlay layout but keeps the icon hidden
                // and the layout's own text, since showIcon and appName keep their defaults.
                layout = R.layout.activity_perm_guide_overlay
            }
        }

        // This must come before the findViewById calls below, which search the inflated container.
        setContentView(layout)

        getWindow().setBackgroundDrawable(colorDrawable(R.color.colorWindowBackgroundTranslucent))

        if (showIcon) {
            getContainerView()!!.findViewById<ImageView>(id.guideIcon).visibility = View.VISIBLE
        }

        if (appName != null) {
            getContainerView()!!.findViewById<TextView>(id.guideText).text = appName
        }

        // Both root and foreground call finish, so a tap on either closes the guide.
        val root = getContainerView()!!.findViewById<View>(id.root)
        root.onClick {
            finish()
        }
        val foreground = getContainerView()!!.findViewById<View>(id.foreground)
        foreground.onClick {
            finish()
        }
    }
}
