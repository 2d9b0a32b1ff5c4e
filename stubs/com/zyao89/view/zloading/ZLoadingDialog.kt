// Stand-in for ZLoading's loading dialog (library not available here):
// a plain Dialog with a tinted spinner and a hint line.
package com.zyao89.view.zloading

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** Setters return the dialog so callers can chain them. */
class ZLoadingDialog(context: Context) {
    private val progress = ProgressBar(context)
    private val hint = TextView(context)
    private val dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val pad = (24 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            addView(progress)
            addView(hint)
        })
    }

    /** Only one spinner style exists here, whatever the type. */
    fun setLoadingBuilder(type: Z_TYPE) = this

    fun setLoadingColor(color: Int) = apply { progress.indeterminateTintList = ColorStateList.valueOf(color) }

    fun setHintText(text: String) = apply { hint.text = text }

    fun setCancelable(cancelable: Boolean) = apply { dialog.setCancelable(cancelable) }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    fun cancel() = dialog.cancel()
}
