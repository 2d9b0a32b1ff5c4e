/*
 * Fills an XBanner carousel with three pages that all show the same home_banner drawable.
 * viewCreated turns each drawable ID into an XbannerDataBean item and hands the items to the
 * banner, with home_img_layout as the layout of each page. It then registers a loader that sets
 * each page's ImageView background from that page's item.
 */
package com.gartadex.oldpicture.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.stx.xhb.xbanner.XBanner
import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.beans.XbannerDataBean
import com.gartadex.oldpicture.net.Api

class RecomFragment : BaseFragment() {
    private val imgArr = intArrayOf(R.drawable.home_banner, R.drawable.home_banner, R.drawable.home_banner)
    private val xbannerDataBeans =
        arrayListOf<XbannerDataBean>()

    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {

        // The kept list is refilled on each view creation, so a recreated view shows three pages.
        xbannerDataBeans.clear()
        for (resId in imgArr){
            xbannerDataBeans.add(XbannerDataBean().apply {
                img = resId
            })
        }

        requireView().findViewById<XBanner>(R.id.xbanner)?.setBannerData(R.layout.home_img_layout, xbannerDataBeans)

        // The cast to XbannerDataBean holds because only XbannerDataBean items were passed to
        // setBannerData above.
        requireView().findViewById<XBanner>(R.id.xbanner)?.loadImage { xbanner, item, itemView, position ->
            var img = itemView.findViewById<ImageView>(R.id.img)
            img.setBackgroundResource((item as XbannerDataBean).img)
        }
    }



    override fun getLayoutId(): Int {
        return R.layout.frg_recom_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }

}
