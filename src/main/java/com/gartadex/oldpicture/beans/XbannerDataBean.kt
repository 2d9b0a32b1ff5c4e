package com.gartadex.oldpicture.beans

import com.stx.xhb.xbanner.entity.SimpleBannerInfo

/** A banner page showing the drawable [img]. */
class XbannerDataBean : SimpleBannerInfo() {
    /**
     * A drawable resource id; 0 is not a valid id, so set it before showing.
     */
    var img: Int = 0
}
