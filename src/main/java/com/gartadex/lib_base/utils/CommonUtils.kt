package com.gartadex.lib_base.utils

import android.content.Context

object CommonUtils {
    fun getScreenWidth(context: Context): Int {
        // Current display size in pixels, which changes with orientation.
        return context.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }
}
