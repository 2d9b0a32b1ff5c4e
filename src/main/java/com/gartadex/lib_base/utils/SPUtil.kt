package com.gartadex.lib_base.utils

import android.content.Context

/**
 * String values kept in SharedPreferences, one preferences file per [file] name.
 */
object SPUtil {
    fun getString(context: Context, file: String, key: String): String {
        // A missing key gives "", never null, so callers test with isEmpty.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "") ?: ""
    }

    /** A null value removes the key. */
    fun save(context: Context, file: String, key: String, value: String?) {
        val editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
        if (value == null) editor.remove(key) else editor.putString(key, value)
        // apply writes in the background, but a read right after already sees the new value.
        editor.apply()
    }
}
