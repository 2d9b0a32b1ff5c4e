/*
 * Drives TextActivity under Robolectric from typed text to a saved picture. Confirming the text
 * swaps the input panel for the style panel and places one text sticker in the filter container.
 * The test reads that sticker's private paint to check the colour and typeface buttons, then
 * checks that saving writes one new image as wide as the container.
 */
package com.gartadex.oldpicture

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.gartadex.oldpicture.activitys.TextActivity
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextActivityTest {
    @Test
    fun styledTextIsSavedOverThePhoto() {
        TextActivity.startActivity(host, photo())
        val a = Robolectric.buildActivity(TextActivity::class.java, nextStarted()).setup().get()
        fun v(id: Int) = a.findViewById<View>(id)
        a.findViewById<EditText>(R.id.contentEdit).setText("Hi")
        v(R.id.affClick).performClick()
        assertEquals(View.VISIBLE, v(R.id.styleLl).visibility)
        assertEquals(View.GONE, v(R.id.inputLl).visibility)
        val rl = a.findViewById<RelativeLayout>(R.id.filterRl)
        // single() fails if the container holds no sticker or more than one, so the affClick press
        // must add exactly one.
        val s = (0 until rl.childCount).map(rl::getChildAt).filterIsInstance<TextStickerView>().single()
        // the sticker exposes nothing readable
        fun f(n: String) = TextStickerView::class.java.getDeclaredField(n).apply { isAccessible = true }.get(s)
        assertEquals("Hi", f("text"))
        // The test keeps this Paint reference and reads the later colour and typeface changes
        // through it, so the sticker must change this same object.
        val paint = f("textPaint") as Paint
        v(R.id.redColor).performClick()
        assertEquals(ContextCompat.getColor(a, R.color.red_color), paint.color)
        val face: Typeface? = paint.typeface
        v(R.id.typefaceTv3).performClick()
        // assertNotSame compares references, so the check also passes when the typeface was null
        // before the click, as long as the click sets one.
        assertNotSame(face, paint.typeface)
        // The saved works are taken before output so that the new picture can be found below as
        // the only entry not in this list.
        val before = savedWorks()
        v(R.id.outputClick).performClick()
        // The activity finishes after saving, so the test waits for that before it looks for the
        // file.
        waitUntil { a.isFinishing }
        val saved = BitmapFactory.decodeFile((savedWorks() - before.toSet()).single().path)
        assertEquals(rl.width, saved.width) // the container, not the 120 px photo
    }
}
