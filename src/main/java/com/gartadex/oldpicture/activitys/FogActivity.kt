package com.gartadex.oldpicture.activitys

import android.content.Context
import android.content.Intent

/**
 * Dehaze: the same screen as DistinctActivity, sending the photo to the image service's dehaze.
 */
class FogActivity : DistinctActivity() {
    /**
     * The result is null when client is null.
     */
    override fun process(image: ByteArray, options: HashMap<String, String>) = client?.dehaze(image, options)

    companion object {
        fun startActivity(context: Context, imgUrl: String) {
            // imgUrl travels in the "IMGURL" extra.
            context.startActivity(Intent(context, FogActivity::class.java).putExtra("IMGURL", imgUrl))
        }
    }
}
