package com.gartadex.oldpicture.utils

import java.io.File

/**
 * A missing or unreadable folder yields an empty list; "a.JPG" matches "jpg".
 */
object FileUtils {
    /** Names (without folder) of the files in [dir] whose extension is one of [extensions], case-insensitive. */
    fun getFileData(dir: String, vararg extensions: String): List<String> =
        File(dir).listFiles()
            ?.filter { f -> f.isFile && extensions.any { it.equals(f.extension, true) } }
            ?.map { it.name }
            ?: emptyList()
}
