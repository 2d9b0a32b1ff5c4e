package com.gartadex.oldpicture.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

object ByteUtils {
    /** Decodes a base64 image; null for null, empty or undecodable input. */
    fun byteToBitmap(base64: String?): Bitmap? {
        if (base64.isNullOrEmpty()) return null
        return try {
            // Base64.decode throws IllegalArgumentException on bad input; decodeByteArray returns
            // null for bytes that are not an image.
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
