/*
 * Shows a screen whose one button opens a gallery picker for a single image, using the
 * PictureSelector library with Glide loading the thumbnails. viewCreated wires the button to
 * picSelect, which configures the picker and registers a result callback. The callback works out a
 * file path for each returned item, reading the Android Q path on API 29 and above and the plain
 * path below that. The other overrides supply the layout and return null for the title view and
 * the Api.
 */
package com.gartadex.oldpicture.fragments

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.gartadex.lib_base.utils.GlideEngine
import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.beans.HomeBean
import com.gartadex.oldpicture.net.Api
import com.gartadex.oldpicture.utils.baserecycler.RecyclerAdapter

class HomeFragment : BaseFragment() {
    lateinit var homeDataAdapter: RecyclerAdapter<HomeBean>
    private var homeArray = arrayListOf<HomeBean>()
    private val appId = "YOUR_APP_ID"
    private val apiKey = "YOUR_API_KEY"
    private val secretKey = "YOUR_SECRET_KEY"

    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<Button>(R.id.selClick).setOnClickListener {
            picSelect()
        }
    }

    private fun picSelect() {
        // Setting the minimum and maximum selection to 1 together with isSingleDirectReturn(true)
        // makes one tap on an image return it at once, and isCamera(false) leaves camera capture
        // out of the picker.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .isWeChatStyle(true)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(4)
            .isReturnEmpty(true)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false)
            .isZoomAnim(true)
            .synOrAsy(true)
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia?>?) {
                    // A null result list makes the forEach do nothing, and a null item makes its
                    // path null; toString on that null gives the text "null".
                    result?.forEach { it ->
                        val realPath = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            // From Android Q (API 29) on, the androidQToPath field is read instead
                            // of path.
                            it?.androidQToPath
                        } else {
                            it?.path
                        }
                        realPath.toString()
                    }
                }

                // Cancelling the picker does nothing.
                override fun onCancel() {
                }

            })
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_home_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }

}
