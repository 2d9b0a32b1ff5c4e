package com.gartadex.oldpicture.utils.baserecycler

import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideUtils {
    /** Loads [url] (web address or file path) into [imageView], cropped to a circle. */
    fun loadCircleImage(imageView: ImageView, url: String?) {
        // Glide ties the request to imageView's lifecycle.
        Glide.with(imageView).load(url).circleCrop().into(imageView)
    }
}
