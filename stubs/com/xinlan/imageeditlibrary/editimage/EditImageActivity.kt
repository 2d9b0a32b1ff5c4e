// Stand-in for the xinlan image editor (library not available here): shows the photo and saves it
// unchanged as JPEG to the output path; the editing tools are not rebuilt.
package com.xinlan.imageeditlibrary.editimage

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.FileOutputStream

class EditImageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bitmap = BitmapFactory.decodeFile(intent.getStringExtra(FILE_PATH))
        val output = intent.getStringExtra(EXTRA_OUTPUT)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(ImageView(context).apply { setImageBitmap(bitmap) }, LinearLayout.LayoutParams(-1, 0, 1f))
            addView(Button(context).apply {
                text = "保存"
                setOnClickListener { save(bitmap, output) }
            })
        })
    }

    /** Writes the photo to [output] off the main thread, then returns the path as the result. */
    private fun save(bitmap: Bitmap?, output: String?) {
        if (bitmap == null || output == null) return finish()
        lifecycleScope.launch(Dispatchers.IO) {
            FileOutputStream(output).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            lifecycleScope.launch(Dispatchers.Main) {
                setResult(RESULT_OK, Intent().putExtra(EXTRA_OUTPUT, output))
                finish()
            }
        }
    }

    companion object {
        const val FILE_PATH = "file_path"
        const val EXTRA_OUTPUT = "extra_output"

        fun start(context: Activity?, editImagePath: String, outputPath: String, requestCode: Int) {
            context?.startActivityForResult(
                Intent(context, EditImageActivity::class.java)
                    .putExtra(FILE_PATH, editImagePath)
                    .putExtra(EXTRA_OUTPUT, outputPath),
                requestCode
            )
        }
    }
}
