package com.gartadex.oldpicture.utils

import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object BitmapUtils {
    /**
     * [w, h] scaled, aspect kept, into the image service's bounds: longest side at most 4096 px,
     * shortest at least 64 px; when both can't hold, the longest-side bound wins.
     */
    fun getCompressPicSize(w: Int, h: Int): IntArray {
        // 8000 x 3000 gives scale 0.512, so 4096 x 1536; 50 x 200 gives scale 1.28, so 64 x 256.
        val scale = min(4096.0 / max(w, h), max(1.0, 64.0 / min(w, h)))
        // coerceAtLeast keeps each side at least 1 px for extreme ratios.
        return intArrayOf((w * scale).roundToInt().coerceAtLeast(1), (h * scale).roundToInt().coerceAtLeast(1))
    }

    /**
     * Throws when bitmap is null.
     */
    fun big(bitmap: Bitmap?, w: Int, h: Int): Bitmap = Bitmap.createScaledBitmap(bitmap!!, w, h, true)
}
