/*
 * Checks the profile screen's works list and sign-out. Photos written after start appear once the
 * screen is paused and resumed. Tapping the third photo opens PhotosActivity, which after its
 * permission result shows 3/3 on page 2 with the large image loaded. Sign-out must empty the
 * token, set pay_status to 0 and return home.
 */
package com.gartadex.oldpicture

import android.app.Activity.RESULT_OK
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import android.widget.TextView
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.oldpicture.activitys.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MineActivityTest {
    private fun sp(f: String) = SPUtil.getString(app, f, f + "_key")

    @Test
    fun worksOpenViewerAtTappedImage() {
        signIn(false)
        val c = buildActivity(MineActivity::class.java).setup()
        val m = c.get()
        val rv = m.findViewById<RecyclerView>(R.id.recyclerView)
        // With no works yet, the placeholder layout is visible.
        assertEquals(View.VISIBLE, m.findViewById<View>(R.id.defLayout).visibility)
        listOf("a", "b", "c").forEach { photo("$it.jpg", 700, 100) }
        // The list is read again on resume, which is why the three photos show only after this
        // cycle.
        c.pause().resume()
        // A layout pass is needed before view holders exist for findViewHolderForAdapterPosition.
        rv.measure(0, 0); rv.layout(0, 0, 900, 900)
        assertEquals(View.GONE, m.findViewById<View>(R.id.defLayout).visibility)
        assertEquals(3, rv.adapter!!.itemCount)
        rv.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val p = buildActivity(PhotosActivity::class.java, nextStarted()).setup().get()
        // Answers the request that PhotosActivity started with RESULT_OK, so it goes on to load.
        shadowOf(p).receiveResult(nextStarted(), RESULT_OK, null)
        assertEquals("3/3", p.findViewById<TextView>(R.id.nulberTv).text.toString())
        // Position 2 is the tapped third item, shown as 3/3.
        assertEquals(2, p.findViewById<ViewPager>(R.id.viewPager).currentItem)
        waitUntil { p.findViewById<View>(R.id.largeImageView)?.visibility == View.VISIBLE }
        assertEquals(View.GONE, p.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun signOutClearsSession() {
        signIn(false)
        val m = buildActivity(MineActivity::class.java).setup().get()
        m.findViewById<View>(R.id.outClick).performClick()
        assertEquals("", sp("apptoken"))
        assertEquals("0", sp("pay_status"))
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
