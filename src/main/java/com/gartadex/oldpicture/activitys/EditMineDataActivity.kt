/*
 * Lets the user view and edit their profile picture, name and signature, and offers account
 * deletion with logout. onBaseCreate wires the click handlers first and then loads the current
 * profile with the stored token. The picker callback stores the cropped image path in imgUrl, and
 * saveData later reads it to upload the file's bytes with the edited texts. Every network call
 * runs on Dispatchers.IO, then starts a Main coroutine in the same lifecycleScope to touch views,
 * so those updates are dropped if the screen is destroyed first.
 */
package com.gartadex.oldpicture.activitys

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.gartadex.lib_base.utils.GlideEngine
import com.gartadex.lib_base.utils.RecorderUtil
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.lib_base.utils.ToastUtil
import com.gartadex.oldpicture.App
import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.net.Api
import com.gartadex.oldpicture.utils.ActivityManager
import com.gartadex.oldpicture.utils.baserecycler.GlideUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class EditMineDataActivity : BaseActivity() {
    companion object {
        /**
         * Starts the screen with no extras; all data it shows comes from preferences and the
         * network.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, EditMineDataActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    /**
     * Set only by the picker result. While it is null, saveData sends an empty byte array instead
     * of an image.
     */
    var imgUrl: String? = null

    private fun initView() {
        ImmersionBar.with(this@EditMineDataActivity).init()
        setStatusBar()
        // The picker allows a single image with cropping on and the camera off, so the result
        // carries a cropped file path.
        findViewById<RelativeLayout>(R.id.headClick).setOnClickListener(
            View.OnClickListener {
                // 进入相册 以下是例子：用不到的api可以不写
                PictureSelector.create(this@EditMineDataActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .theme(R.style.picture_default_style) // 主题样式(不设置为默认样式)
                    .isWeChatStyle(true) // 是否开启微信图片选择风格
                    .maxSelectNum(1) // 最大图片选择数量
                    .minSelectNum(1) // 最小选择数量
                    .imageSpanCount(4) // 每行显示个数
                    .isReturnEmpty(false) // 未选择数据时点击按钮是否可以返回
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) // 设置相册Activity方向，不设置默认使用系统
                    .selectionMode(PictureConfig.SINGLE) // 多选 or 单选
                    .isSingleDirectReturn(true) // 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
                    .isCamera(false)
                    .isZoomAnim(true) // 图片列表点击 缩放效果 默认true
                    .isEnableCrop(true) // 是否裁剪
                    .isCompress(true) // 是否压缩
                    .synOrAsy(true) //同步true或异步false 压缩 默认同步
                    .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
                    .circleDimmedLayer(true) // 是否圆形裁剪
                    .cutOutQuality(90) // 裁剪输出质量 默认100 int
                    .minimumCompressSize(100) // 小于100kb的图片不压缩
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: List<LocalMedia>) {
                            // maxSelectNum is 1, so normally one item arrives; if there were more,
                            // the last one would win for both imgUrl and the preview.
                            for (i in result.indices) {
                                var media: LocalMedia = result[i]
                                // cutPath is used because cropping is enabled. CircleCrop below
                                // only changes the preview, not the file that gets uploaded.
                                imgUrl = media.cutPath
                                Glide.with(mContext)
                                    .load(imgUrl)
                                    .apply(RequestOptions.bitmapTransform(CircleCrop()))
                                    .into(findViewById<ImageView>(R.id.headImg))
                            }
                        }

                        // Cancelling leaves any earlier pick and its preview in place.
                        override fun onCancel() {
                            // 取消
                        }
                    })
            }
        )
        findViewById<Button>(R.id.saveClick).setOnClickListener(
            View.OnClickListener {
                saveData()
            }
        )
        findViewById<ImageView>(R.id.backClick).setOnClickListener(
            View.OnClickListener {
                finish()
            }
        )
        findViewById<TextView>(R.id.logoutClick).setOnClickListener(
            View.OnClickListener {
                logOut()
            }
        )
    }


    override fun getLayoutId(): Int {
        return R.layout.act_edit_mine_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    /**
     * The token is read from the "apptoken" preferences under "apptoken_key", the same place
     * logOut clears it. If the loaded name or introduction is null or empty, the edit field keeps
     * its layout default.
     */
    private fun initData() {
        val apptoken =
            SPUtil.getString(
                mContext,
                "apptoken", "apptoken_key"
            )
        lifecycleScope.launch(Dispatchers.IO) {
            val res = App.instance.obtainUserInfo(apptoken)
            lifecycleScope.launch(Dispatchers.Main) {
                val data = res.data
                // TextUtils.isEmpty is true for null, so a missing data object or avatar shows the
                // default head image.
                if (!TextUtils.isEmpty(data?.avatar)) {
                    GlideUtils.loadCircleImage(findViewById(R.id.headImg), data?.avatar)
                } else {
                    findViewById<ImageView>(R.id.headImg).setImageResource(R.drawable.head_def_img)
                }
                if (!TextUtils.isEmpty(data?.name)) {
                    findViewById<EditText>(R.id.usernameEdit).setText(data?.name)
                }
                if (!TextUtils.isEmpty(data?.introduction)) {
                    findViewById<EditText>(R.id.signatureEdit).setText(data?.introduction)
                }
            }
        }
    }

    /**
     * The result of deleteAccount is not checked; the Main block runs once the call returns. The
     * token is cleared and pay_status is reset to "0" before the activity stack is exited and
     * HomeActivity is started.
     */
    private fun logOut() {
        lifecycleScope.launch(Dispatchers.IO) {
            App.instance.deleteAccount()
            lifecycleScope.launch(Dispatchers.Main) {
                ToastUtil.showShort(mContext, "账号注销申请已提交，24小时内注销完毕，重新登录将会取消注销操作")
                SPUtil.save(
                    mContext,
                    "apptoken",
                    "apptoken_key", null
                )
                SPUtil.save(
                    mContext,
                    "pay_status",
                    "pay_status_key", "0"
                )
                finish()
                ActivityManager.exit()
                HomeActivity.startActivity(mContext)
            }
        }
    }

    /**
     * Both texts are read on the main thread before the coroutine starts, so edits made afterwards
     * are not sent. Empty fields are sent as empty strings.
     */
    private fun saveData() {
        var apptoken =
            SPUtil.getString(
                mContext,
                "apptoken", "apptoken_key"
            )
        var name = findViewById<EditText>(R.id.usernameEdit).text.toString()
        var intr = findViewById<EditText>(R.id.signatureEdit).text.toString()
        // The file is read before launching. Example: with no pick, the byte array has size 0 and
        // only the name and signature carry new values.
        val byteArray =
            if (imgUrl != null) RecorderUtil.readFile(File(imgUrl)) else ByteArray(0)
        lifecycleScope.launch(Dispatchers.IO) {
            val res = App.instance.editUserInfo(apptoken, name, byteArray, intr)
            lifecycleScope.launch(Dispatchers.Main) {
                // Shows whatever message the server returned, then closes the screen whether or
                // not the save succeeded.
                ToastUtil.showShort(mContext, res.message)
                this@EditMineDataActivity.finish()
            }
        }
    }

    /**
     * Builds a new Api on every call, bound to this activity's context.
     */
    override fun onApiCreate(): Api {
       return Api(mContext)
    }
}
