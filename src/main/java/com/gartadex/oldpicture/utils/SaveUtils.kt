package com.gartadex.oldpicture.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File
import java.io.FileOutputStream

object SaveUtils {
    /** Writes [bitmap] as [dir]/[name].jpg (JPEG, quality 100), making [dir] if needed. */
    fun savePhotoToSDCard(context: Context, bitmap: Bitmap?, dir: String, name: String) {
        // A null bitmap writes nothing.
        bitmap ?: return
        // The result of mkdirs is ignored; if the folder is missing, FileOutputStream throws.
        File(dir).mkdirs()
        // A file with the same name is overwritten.
        FileOutputStream(File(dir, "$name.jpg")).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
    }

    /** What [view] currently shows, at its own size. */
    fun getViewBitmap(view: View): Bitmap =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
}
