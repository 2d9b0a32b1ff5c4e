package com.gartadex.lib_base.utils

import android.content.Context
import java.io.File

class AppPath(private val context: Context) {
    /**
     * The app's image folder, made when missing: under the external cache when [cache] is true,
     * else under the external files folder (internal storage when the external one is absent).
     */
    fun getAppImgDirPath(cache: Boolean): String {
        // Falls back to internal storage when the external folder is unavailable (null).
        val root = if (cache) context.externalCacheDir ?: context.cacheDir
        else context.getExternalFilesDir(null) ?: context.filesDir
        val dir = File(root, "images")
        // The result of mkdirs is ignored; the path is returned either way.
        dir.mkdirs()
        return dir.absolutePath
    }
}
