// Stand-in for Baidu's cloud image-processing client (the service is not reachable here):
// each call computes its effect on the device and answers in the service's JSON shape.
package com.baidu.aip.imageprocess

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import kotlin.random.Random

/**
 * appId, apiKey and secretKey are ignored here, while the Baidu client uses them to fetch its
 * access token; options are likewise ignored rather than sent as request parameters.
 */
class AipImageProcess(appId: String, apiKey: String, secretKey: String) {

    /** No network is used here, so the timeouts have nothing to bound. */
    fun setConnectionTimeoutInMillis(ms: Int) = Unit

    fun setSocketTimeoutInMillis(ms: Int) = Unit

    /** Tints by luminance into warm colours, half original, half sepia-like tone. */
    fun colourize(image: ByteArray, options: HashMap<String, String>) = process(image) { px, _, _ ->
        IntArray(px.size) { i -> val l = lum(px[i]); rgb { c -> (ch(px[i], c) + l + WARM[c]) / 2 } }
    }

    /** 3x3 sharpen (centre 5, the four neighbours -1), edges clamped. */
    fun imageDefinitionEnhance(image: ByteArray, options: HashMap<String, String>) = process(image) { px, w, h ->
        IntArray(px.size) { i ->
            val x = i % w
            val y = i / w
            val row = y * w
            rgb { c ->
                5 * ch(px[i], c) - ch(px[row + maxOf(x - 1, 0)], c) - ch(px[row + minOf(x + 1, w - 1)], c) -
                    ch(px[maxOf(y - 1, 0) * w + x], c) - ch(px[minOf(y + 1, h - 1) * w + x], c)
            }
        }
    }

    /** Per-channel min-max contrast stretch to the full 0..255 range. */
    fun dehaze(image: ByteArray, options: HashMap<String, String>) = process(image) { px, _, _ ->
        val lo = IntArray(3) { c -> px.minOf { ch(it, c) } }
        val hi = IntArray(3) { c -> px.maxOf { ch(it, c) } }
        IntArray(px.size) { i ->
            rgb { c -> if (hi[c] > lo[c]) (ch(px[i], c) - lo[c]) * 255 / (hi[c] - lo[c]) else ch(px[i], c) }
        }
    }

    /** Stretches every channel away from the mean luminance by 1.4. */
    fun contrastEnhance(image: ByteArray, options: HashMap<String, String>) = process(image) { px, _, _ ->
        val mean = px.sumOf { lum(it).toLong() } / px.size
        IntArray(px.size) { i -> rgb { c -> (mean + (ch(px[i], c) - mean) * 1.4).toInt() } }
    }

    /** Decodes the photo, maps its pixels (ARGB array, width, height) and answers with the JPEG in base64. */
    private fun process(image: ByteArray, transform: (IntArray, Int, Int) -> IntArray): JSONObject {
        val json = JSONObject().put("log_id", Random.nextLong(1, Long.MAX_VALUE))
        val src = if (image.isEmpty()) null else BitmapFactory.decodeByteArray(image, 0, image.size)
        if (src == null) return json.put("error_code", 216201).put("error_msg", "image format error")
        val bmp = src.copy(Bitmap.Config.ARGB_8888, true)
        val w = bmp.width
        val h = bmp.height
        val px = IntArray(w * h)
        bmp.getPixels(px, 0, w, 0, 0, w, h)
        bmp.setPixels(transform(px, w, h), 0, w, 0, 0, w, h)
        val out = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.JPEG, 95, out)
        return json.put("image", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP))
    }

    private companion object {
        /** Warm offsets for red, green, blue. */
        val WARM = intArrayOf(40, 10, -30)

        /** Channel c of an ARGB pixel: 0 red, 1 green, 2 blue. */
        fun ch(p: Int, c: Int) = p shr (16 - 8 * c) and 0xFF

        fun lum(p: Int) = (299 * ch(p, 0) + 587 * ch(p, 1) + 114 * ch(p, 2)) / 1000

        /** Opaque pixel whose channel c is f(c), clamped to 0..255. */
        inline fun rgb(f: (Int) -> Int) =
            (0..2).fold(0xFF shl 24) { acc, c -> acc or (f(c).coerceIn(0, 255) shl (16 - 8 * c)) }
    }
}
