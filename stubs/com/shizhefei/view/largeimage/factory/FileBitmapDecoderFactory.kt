// Stand-in for LargeImageView's file source (library not available here).
package com.shizhefei.view.largeimage.factory

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

class FileBitmapDecoderFactory(private val file: File) {
    /** Decodes the file with the smallest power-of-two inSampleSize that fits [maxWidth] x [maxHeight]. */
    fun decode(maxWidth: Int, maxHeight: Int): Bitmap? {
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true; inSampleSize = 1 }
        BitmapFactory.decodeFile(file.absolutePath, opts)
        while (opts.outWidth / opts.inSampleSize > maxWidth || opts.outHeight / opts.inSampleSize > maxHeight) {
            opts.inSampleSize *= 2
        }
        opts.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(file.absolutePath, opts)
    }
}
