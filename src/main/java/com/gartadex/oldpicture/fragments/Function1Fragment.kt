/*
 * Runs four image tools from four ImageViews. Each click checks storage permission, records the
 * chosen tool in functionType, and opens a single-image gallery picker through picSelect. The
 * picker's callback passes the chosen file path to sample, which reads functionType to pick the
 * screen to launch, so functionType must be set before picSelect is called. sample first asks
 * JudgeUtils.BackgroundUtils, and when that returns false it opens PayActivity instead of any
 * tool.
 */
package com.gartadex.oldpicture.fragments

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView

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
import com.gartadex.oldpicture.activitys.ContrastActivity
import com.gartadex.oldpicture.activitys.FogActivity
import com.gartadex.oldpicture.activitys.PayActivity
import com.gartadex.oldpicture.activitys.RepairActivity
import com.gartadex.oldpicture.net.Api
import com.gartadex.oldpicture.utils.JudgeUtils
import com.xinlan.imageeditlibrary.editimage.EditImageActivity

class Function1Fragment: BaseFragment() {
    /**
     * 1 照片修复
     * 2 高级美化
     * 3 去水印
     * 4 对比
     */
    private var functionType = 1

    /**
     * This fragment supplies neither a title view nor an Api; both overrides return null.
     */
    override fun getTitleView(): View? = null


    override fun onApiCreate(): Api? = null

    override fun getLayoutId(): Int {
        return R.layout.frg_function1_layout
    }

    /**
     * Sets up the four tiles. The listeners differ only in the functionType value they set, 1 to
     * 4, matching the list on the field.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.functionImage1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The toast-and-return path runs only when write and read storage permissions are
                // both not granted; if either one is granted, the picker opens.
                if (ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShort(mContext, "为了图片可以正常保存,请给予存储权限")
                    return
                }
                // Set before picSelect because sample reads it only when the picker returns, so
                // the last tile tapped decides which tool opens.
                functionType = 1
                picSelect()
            }
        });
        requireView().findViewById<ImageView>(R.id.functionImage2).setOnClickListener(object : View.OnClickListener {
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
        requireView().findViewById<ImageView>(R.id.functionImage3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShort(mContext, "为了图片可以正常保存,请给予存储权限")
                    return
                }
                functionType = 3
                picSelect()
            }
        });
        requireView().findViewById<ImageView>(R.id.functionImage4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (ContextCompat.checkSelfPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(mContext, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.showShort(mContext, "为了图片可以正常保存,请给予存储权限")
                    return
                }
                functionType = 4
                picSelect()
            }
        });
    }

    /**
     * Opens the gallery for images only, with no camera tile, in portrait, and with exactly one
     * pick allowed. Because of single mode with isSingleDirectReturn, the picker returns as soon
     * as a picture is tapped, and the result goes back through the callback below.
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
                        // A null list does nothing. Otherwise sample runs once for each returned
                        // item, and maxSelectNum(1) limits the selection to one.
                        result?.forEach {
                            // On API 29 and above the androidQToPath value is used instead of
                            // path, or realPath where it is unset.
                            val imagePath =
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        (it?.androidQToPath ?: it?.realPath).toString()
                                    } else {
                                        // Kotlin's toString on a null path gives the text "null",
                                        // and that text is what reaches sample.
                                        it?.path.toString()
                                    }
                            sample(imagePath)
                        }
                    }

                    // Cancelling launches nothing and leaves functionType as it was set by the
                    // tap.
                    override fun onCancel() {
                    }
                })
    }

    /**
     * Request code passed to EditImageActivity.start for option 2.
     */
    val ACTION_REQUEST_EDITIMAGE = 9

    /**
     * Called from the picker callback with the chosen path. It either dispatches on functionType
     * or sends the user to PayActivity.
     */
    fun sample(img: String) {
        if (JudgeUtils.BackgroundUtils(mContext)) {
            // Stores "1" through SPUtil with the "tryout" key before any tool screen opens.
            SPUtil.save(mContext, "tryout", "", "1")
            when(functionType){
                1->{
                    RepairActivity.startActivity(mContext, img)
                }
                2->{
                    // Builds the editor's output path in the app's external cache directory, named
                    // by the current millisecond count, for example <cache>/123456789.jpg. If
                    // externalCacheDir is null, the prefix becomes the text "null".
                    val newFilePath: String = mContext?.externalCacheDir?.absolutePath
                        .toString() + "/" + System.currentTimeMillis() + ".jpg"
                    //高级美化
                    EditImageActivity.start(activity, img, newFilePath, ACTION_REQUEST_EDITIMAGE);
                }
                3->{
                    FogActivity.startActivity(mContext, img)
                }
                4->{
                    ContrastActivity.startActivity(mContext, img)
                }
            }
        } else {
            // Reached when BackgroundUtils returns false; the picked image path is not used.
            PayActivity.startActivity(mContext)
        }
    }
}
