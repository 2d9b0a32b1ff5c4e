// Stand-in for LargeImageView (library not available here): shows the whole picture downsampled
// to the screen size instead of decoding regions on demand.
package com.shizhefei.view.largeimage

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.shizhefei.view.largeimage.factory.FileBitmapDecoderFactory

class LargeImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    fun setImage(factory: FileBitmapDecoderFactory) {
        val screen = resources.displayMetrics
        setImageBitmap(factory.decode(screen.widthPixels, screen.heightPixels))
    }
}
