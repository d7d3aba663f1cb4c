/*
 * Shows a dialog with details of one file, filling four text fields from the given strings. Its
 * cancel and view buttons share one click handler. Both buttons dismiss the dialog, and view then
 * hands filePath to FileOpener.open; the path argument is only displayed.
 */
package com.file

import android.content.Context
import android.view.View
import android.widget.TextView

import clean.antivirus.security.viruscleaner.R

import unnamed.DialogBase
import unnamed.FileOpener
import unnamed.ViewUtils

object FileDetailUtils {

    fun show(context: Context, name: String, size: String, date: String, path: String, filePath: String) {
        val dialog = object : DialogBase(context, R.layout.dialog_inform, 0), View.OnClickListener {
            override fun onInitView() {
                super.onInitView()
                findViewById<TextView>(R.id.informName).text = name
                findViewById<TextView>(R.id.informSize).text = size
                findViewById<TextView>(R.id.informDate).text = date
                findViewById<TextView>(R.id.informPath).text = path
                ViewUtils.setClickHandler(findViewById<View>(R.id.informCancel), this::onClick)
                ViewUtils.setClickHandler(findViewById<View>(R.id.informView), this::onClick)
            }

            override fun onClick(v: View?) {
                // v is asserted non-null, and ids other than the two buttons do nothing.
                when (v!!.id) {
                    R.id.informCancel -> this.dismiss()
                    R.id.informView -> {
                        this.dismiss()
                        FileOpener.open(context, filePath)
                    }
                }
            }
        }
        dialog.show()
    }
}
