/*
 * Checks two list screens. AlbumActivity must list the two photos written to the cache, and
 * RecomFragment's banner must have three pages whose first image has a background.
 */
package com.gartadex.oldpicture

import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.gartadex.oldpicture.activitys.AlbumActivity
import com.gartadex.oldpicture.fragments.RecomFragment
import com.stx.xhb.xbanner.XBanner
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import recycler.coverflow.RecyclerCoverFlow

@RunWith(RobolectricTestRunner::class)
class OtherScreensTest {
    @Test
    fun albumListsCachedPhotos() {
        // Both files go to the external cache, which is where the album is expected to read them
        // from.
        photo("a.jpg"); photo("b.jpg")
        val a = buildActivity(AlbumActivity::class.java).setup().get()
        assertEquals(2, a.findViewById<RecyclerCoverFlow>(R.id.photoRecy).adapter!!.itemCount)
    }

    @Test
    fun recomBannerHasThreePages() {
        val a = buildActivity(FragmentActivity::class.java).setup().get()
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, RecomFragment()).commitNow()
        val x = a.findViewById<XBanner>(R.id.xbanner)
        // The banner builds its pages only once measured and laid out, so a size is forced first.
        x.measure(0, 0); x.layout(0, 0, 900, 900)
        assertEquals(3, x.adapter!!.count)
        assertNotNull(x.getChildAt(0).findViewById<ImageView>(R.id.img).background)
    }
}
