package com.gartadex.oldpicture.utils

import android.content.Context

object CacheUtils {
    /** Deletes everything inside the app's internal cache folder. */
    fun cleanInternalCache(context: Context) {
        // Only cacheDir is cleared; App.ontPutPath lies here too when no external cache exists.
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}
