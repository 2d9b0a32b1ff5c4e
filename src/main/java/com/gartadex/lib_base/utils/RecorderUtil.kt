package com.gartadex.lib_base.utils

import java.io.File

object RecorderUtil {
    /**
     * Reads the whole file into memory; throws if it cannot be read.
     */
    fun readFile(file: File): ByteArray {
        return file.readBytes()
    }
}
