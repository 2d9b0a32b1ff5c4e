// Stand-in for apkfuns LogUtils (library not available here): plain android.util.Log.
package com.apkfuns.logutils

import android.util.Log

object LogUtils {
    fun e(message: Any?) {
        Log.e("LogUtils", message.toString())
    }
}
