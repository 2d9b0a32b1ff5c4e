// Stand-in for XBanner (library not available here): a ViewPager that inflates one layout per item
// and lets the caller fill it.
package com.stx.xhb.xbanner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.stx.xhb.xbanner.entity.SimpleBannerInfo

class XBanner(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    private var loader: XBannerAdapter? = null

    /** Each page inflates [layoutResId] and is handed to the loader set by [loadImage]. */
    fun setBannerData(layoutResId: Int, data: List<SimpleBannerInfo>) {
        adapter = object : PagerAdapter() {
            // One page per item and no timer; XBanner turns pages automatically by default.
            override fun getCount() = data.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                LayoutInflater.from(context).inflate(layoutResId, container, false).also {
                    loader?.loadBanner(this@XBanner, data[position], it, position)
                    container.addView(it)
                }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
    }

    fun loadImage(adapter: XBannerAdapter) {
        loader = adapter
    }

    fun interface XBannerAdapter {
        fun loadBanner(banner: XBanner, model: Any, view: View, position: Int)
    }
}
