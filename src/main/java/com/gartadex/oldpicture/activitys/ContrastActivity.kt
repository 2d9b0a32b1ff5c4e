package com.gartadex.oldpicture.activitys

import android.content.Context
import android.content.Intent

/**
 * Contrast: the same screen as DistinctActivity, sending the photo to the image service's contrastEnhance.
 */
class ContrastActivity : DistinctActivity() {
    /**
     * The result is null when client is null.
     */
    override fun process(image: ByteArray, options: HashMap<String, String>) = client?.contrastEnhance(image, options)

    companion object {
        fun startActivity(context: Context, imgUrl: String) {
            // imgUrl travels in the "IMGURL" extra.
            context.startActivity(Intent(context, ContrastActivity::class.java).putExtra("IMGURL", imgUrl))
        }
    }
}
