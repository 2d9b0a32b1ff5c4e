/*
 * Checks the camera and nine-grid screens by answering the intents they send, so no real camera or
 * gallery runs. shoot starts CameraActivity through its companion, confirms the capture intent and
 * hands back the given result. The tests then look at the shown bitmap, the saved works folder and
 * whether the screen closes.
 */
package com.gartadex.oldpicture

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.widget.GridLayout
import android.widget.ImageView
import com.gartadex.oldpicture.activitys.SudokuActivity
import com.gartadex.oldpicture.activitys.camera.CameraActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CaptureTest {
    /**
     * Returns the activity after the capture result is delivered, so callers see how it reacts to
     * the given code and data.
     */
    private fun shoot(code: Int, data: Intent?): CameraActivity {
        CameraActivity.startActivity(host)
        val a = Robolectric.buildActivity(CameraActivity::class.java, nextStarted()).setup().get()
        val asked = shadowOf(a).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.action)
        shadowOf(a).receiveResult(asked, code, data)
        return a
    }

    @Test
    fun cameraShotIsShownAndSaved() {
        val n = savedWorks().size
        val a = shoot(Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))
        val shown = (a.findViewById<ImageView>(R.id.photoImg).drawable as BitmapDrawable).bitmap
        assertEquals(40 to 30, shown.width to shown.height)
        // Saving runs off the main thread, so the count is polled rather than read at once.
        waitUntil { savedWorks().size > n }
        assertFalse(a.isFinishing)
    }

    @Test
    fun cancelledCameraFinishes() {
        assertTrue(shoot(Activity.RESULT_CANCELED, null).isFinishing)
    }

    @Test
    fun sudokuCutsThePickedPhotoIntoNine() {
        val p = photo(w = 90, h = 60)
        val before = savedWorks().toSet()
        // Resets the gallery's double-tap guard, so the picker opened on start isn't dropped.
        nextTap()
        SudokuActivity.startActivity(host)
        val a = Robolectric.buildActivity(SudokuActivity::class.java, nextStarted()).setup().get()
        assertTrue(nextStarted()!!.component!!.className.startsWith("com.luck.picture.lib"))
        pick(p)
        val grid = a.findViewById<GridLayout>(R.id.gridLayout)
        assertEquals(9, (0 until grid.childCount).count { grid.getChildAt(it) is ImageView })
        waitUntil { (savedWorks() - before).size == 9 }
        for (f in savedWorks() - before) {
            val b = BitmapFactory.decodeFile(f.path)
            // A 90 x 60 photo cut three by three gives 30 x 20 pieces.
            assertEquals(30 to 20, b.width to b.height)
        }
    }
}
