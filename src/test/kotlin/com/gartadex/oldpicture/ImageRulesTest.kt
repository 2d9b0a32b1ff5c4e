/*
 * Pins down three image helpers: which file names FileUtils.getFileData keeps, what size
 * BitmapUtils.getCompressPicSize picks, and when ByteUtils.byteToBitmap yields a bitmap.
 */
package com.gartadex.oldpicture

import android.util.Base64
import com.gartadex.oldpicture.utils.BitmapUtils
import com.gartadex.oldpicture.utils.ByteUtils
import com.gartadex.oldpicture.utils.FileUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowBitmapFactory
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageRulesTest {
    @Test
    fun fileDataKeepsImageNamesOnly() {
        val d = File(app.cacheDir, "works").apply { mkdirs() }
        listOf("a.jpg", "b.png", "c.PNG", "d.txt", "jpg").forEach { File(d, it).writeText("x") }
        File(d, "e.jpg").mkdir()
        // Extensions match without regard to case. A bare name, other extensions and directories
        // are left out, and a missing directory gives an empty list.
        assertEquals(setOf("a.jpg", "b.png", "c.PNG"), FileUtils.getFileData(d.path, "jpg", "png").toSet())
        assertEquals(emptyList<String>(), FileUtils.getFileData(File(d, "none").path, "jpg"))
    }

    @Test
    fun compressSizeStaysInTheServiceBounds() {
        assertArrayEquals(intArrayOf(4096, 2048), BitmapUtils.getCompressPicSize(8192, 4096))
        assertArrayEquals(intArrayOf(64, 128), BitmapUtils.getCompressPicSize(32, 64))
        assertArrayEquals(intArrayOf(120, 90), BitmapUtils.getCompressPicSize(120, 90))
        // 8192 x 4096 halves to 4096 x 2048 and 32 x 64 doubles to 64 x 128. But 10000 x 10,
        // scaled by 0.4096, ends at 4096 x 4, below that lower bound.
        assertArrayEquals(intArrayOf(4096, 4), BitmapUtils.getCompressPicSize(10000, 10))
    }

    @Test
    fun byteToBitmapDecodesOnlyBase64Images() {
        ShadowBitmapFactory.setAllowInvalidImageData(false) // as a real decoder
        val text = Base64.encodeToString("text".toByteArray(), Base64.DEFAULT)
        // Null, empty, non-Base64 text and Base64 of non-image bytes must all give null.
        listOf(null, "", "@@@@", text).forEach { assertNull(ByteUtils.byteToBitmap(it)) }
        val b = ByteUtils.byteToBitmap(Base64.encodeToString(File(photo()).readBytes(), Base64.DEFAULT))!!
        assertEquals(120 to 90, b.width to b.height)
    }
}
