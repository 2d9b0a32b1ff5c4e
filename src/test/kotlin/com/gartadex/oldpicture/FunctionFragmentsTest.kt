/*
 * Hosts each function fragment in a bare FragmentActivity and follows a tile tap through the
 * gallery answer to the screen that gets started. The tests cover the single free try before
 * payment, the storage-permission toast, the command preference that hides a tile, and the home
 * gallery button.
 */
package com.gartadex.oldpicture

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.oldpicture.activitys.*
import com.gartadex.oldpicture.fragments.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FunctionFragmentsTest {
    /**
     * Adds the fragment with commitNow, so its view exists as soon as this returns.
     */
    private fun host(f: Fragment): View {
        Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            .supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        return f.requireView()
    }

    /**
     * Clears the gallery's double-tap guard before each tap, since the taps in one test come
     * within its window.
     */
    private fun View.tap(id: Int) {
        nextTap()
        findViewById<View>(id).performClick()
    }

    private fun started() = nextStarted()!!.component!!.className

    @Test
    fun function1GivesOneFreeTryThenPay() {
        grantAll()
        val view = host(Function1Fragment())
        val path = photo()
        view.tap(R.id.functionImage1)
        // The test passes no Android Q path and expects the plain path in the IMGURL extra.
        pick(path, qPath = null)
        val repair = nextStarted()!!
        assertEquals(RepairActivity::class.java.name, repair.component!!.className)
        assertEquals(path, repair.getStringExtra("IMGURL"))
        // A second pick of the same photo must open payment, because the free try is used up.
        view.tap(R.id.functionImage1)
        pick(path)
        assertEquals(PayActivity::class.java.name, started())
    }

    @Test
    fun function1WithoutStorageOnlyToasts() {
        host(Function1Fragment()).tap(R.id.functionImage1)
        assertEquals("为了图片可以正常保存,请给予存储权限", toast())
        assertNull(nextStarted())
    }

    @Test
    fun function2HidesTile3AndRoutesToText() {
        grantAll()
        SPUtil.save(app, "command", "command_key", "0")
        val view = host(Function2Fragment())
        assertEquals(View.GONE, view.findViewById<View>(R.id.functionImage3).visibility)
        view.tap(R.id.functionImage2)
        val path = photo()
        pick(path, qPath = null)
        val text = nextStarted()!!
        assertEquals(TextActivity::class.java.name, text.component!!.className)
        assertEquals(path, text.getStringExtra("imgUrl"))
    }

    @Test
    fun homeFragmentOpensGallery() {
        host(HomeFragment()).tap(R.id.selClick)
        assertTrue(started().startsWith("com.luck.picture.lib."))
    }
}
