/*
 * Runs a crop tool and two portrait tools from three ImageViews. The first tile opens a picker
 * with cropping enabled and only shows the cropped file's path in a toast. The other two tiles set
 * functionType to 1 or 2 and open a plain single-image picker. Its result goes to sample, which
 * launches TextActivity or DistinctActivity, or PayActivity when JudgeUtils.BackgroundUtils
 * returns false. Whether the third tile is visible depends on a value read through SPUtil when the
 * view is created.
 */
package com.gartadex.oldpicture.fragments

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.gartadex.lib_base.utils.GlideEngine
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.lib_base.utils.ToastUtil
import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.activitys.DistinctActivity
import com.gartadex.oldpicture.activitys.PayActivity
import com.gartadex.oldpicture.activitys.TextActivity
import com.gartadex.oldpicture.net.Api
import com.gartadex.oldpicture.utils.JudgeUtils

class Function2Fragment: BaseFragment() {
    /**
     * 1 人像文字合成
     * 2 人像去除
     */
    private var functionType = 1

    override fun getTitleView(): View? = null


    override fun onApiCreate(): Api? = null

    override fun getLayoutId(): Int {
        return R.layout.frg_function2_layout
    }

    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        // Hides the third tile only when the stored value is exactly "0"; any other result shows
        // it. This check runs once per view creation, so a later change shows up only after the
        // view is rebuilt.
        if("0" == SPUtil.getString(mContext, "command", "command_key")){
            requireView().findViewById<ImageView>(R.id.functionImage3).visibility = View.GONE
        }else{
            requireView().findViewById<ImageView>(R.id.functionImage3).visibility = View.VISIBLE
        }
        // Crop tile: it leaves functionType unchanged because its result never reaches sample.
        requireView().findViewById<ImageView>(R.id.functionImage1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // As on the other tiles, the click is refused only when write and read storage
                // permissions are both not granted.
                if (ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShort(mContext, "为了图片可以正常保存,请给予存储权限")
                    return
                }
                cutSelect()
            }
        });
        requireView().findViewById<ImageView>(R.id.functionImage2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShort(mContext, "为了图片可以正常保存,请给予存储权限")
                    return
                }
                // Must be set before picSelect, since sample reads it only after the picker
                // returns.
                functionType = 1
                picSelect()
            }
        });
        requireView().findViewById<ImageView>(R.id.functionImage3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShort(mContext, "为了图片可以正常保存,请给予存储权限")
                    return
                }
                functionType = 2
                picSelect()
            }
        });
    }
    /**
     * Same single-image picker setup as in the crop-free path: images only, one pick, no camera
     * tile, and a direct return after the tap. The result is handed to sample.
     */
    private fun picSelect(){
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
                .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
                .synOrAsy(true)
                .minimumCompressSize(100) // 小于100kb的图片不压缩
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: List<LocalMedia?>?) {
                        result?.forEach {
                            // On API 29 and above androidQToPath is used, or realPath where it is
                            // unset.
                            val imagePath =
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        (it?.androidQToPath ?: it?.realPath).toString()
                                    } else {
                                        // A null path becomes the text "null" through toString and
                                        // is still passed to sample.
                                        it?.path.toString()
                                    }
                            sample(imagePath)
                        }
                    }

                    // Cancelling launches nothing.
                    override fun onCancel() {
                    }
                })
    }

    /**
     * Same single-image picker with cropping added: a draggable free-style crop box, no circular
     * dim layer, and crop output at quality 90. Unlike picSelect, isReturnEmpty is false here, and
     * the callback is typed with non-null items.
     */
    private fun cutSelect(){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .theme(R.style.picture_default_style)
                .isWeChatStyle(true)
                .isWithVideoImage(false)
                .maxSelectNum(1)
                .minSelectNum(1)
                .maxVideoSelectNum(1)
                .imageSpanCount(4)
                .isReturnEmpty(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 设置相册Activity方向，不设置默认使用系统
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isCamera(false)
                .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
                .synOrAsy(true) // 同步true或异步false 压缩 默认同步
                .isEnableCrop(true) // 是否裁剪
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)
                .cutOutQuality(90)
                .minimumCompressSize(100) // 小于100kb的图片不压缩
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    // For each result, shows its cutPath in a long toast. Nothing else is done
                    // with the cropped image, and no payment check or screen launch follows.
                    override fun onResult(result: List<LocalMedia>) {
                        result.forEach {
                            Toast.makeText(mContext, "保存至：" + it.cutPath, Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onCancel() {
                    }
                })
    }

    /**
     * Dispatches on functionType, 1 for text composition and 2 for portrait removal, and is gated
     * the same way as the picker path.
     */
    fun sample(img: String) {
        if (JudgeUtils.BackgroundUtils(mContext)) {
            // Stores "1" through SPUtil with the "tryout" key before the chosen tool screen opens.
            SPUtil.save(mContext, "tryout", "", "1")
            when(functionType){
                1->{
                    TextActivity.startActivity(mContext, img)
                }
                2->{
                    DistinctActivity.startActivity(mContext, img)
                }
            }
        } else {
            // Reached when BackgroundUtils returns false; the chosen path is not used.
            PayActivity.startActivity(mContext)
        }
    }
}
