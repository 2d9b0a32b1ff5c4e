package com.gartadex.oldpicture.utils.dialog

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window

object PopUpDialog {
    /** A titleless dialog showing [layoutId], placed at [gravity], full width and as tall as its content. */
    fun btmWrapLog(context: Context, layoutId: Int, gravity: Int): Dialog = Dialog(context).apply {
        // Must come before setContentView: requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId)
        window?.setGravity(gravity)
        // Overrides the default dialog width of the theme; the height follows the layout.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
