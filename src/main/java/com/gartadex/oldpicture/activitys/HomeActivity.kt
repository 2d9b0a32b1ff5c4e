/*
 * Home screen that sends each feature tile to the camera, a single-image gallery pick, a
 * free-style crop, or a grid screen, after checking the permissions in App.mPermission. picSelect
 * stores the tile's feature number in functionType and opens the picker. Its result hands the
 * cropped path to sample, which opens the matching editor screen when ControlUtils.judge returns
 * true. On creation the screen also fetches VIP status on a background coroutine and saves it as
 * "1" or "0" in shared preferences. The back key must be pressed twice within three seconds to
 * close the screen.
 */
package com.gartadex.oldpicture.activitys

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope

import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.gartadex.lib_base.utils.GlideEngine
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.lib_base.utils.ToastUtil
import com.gartadex.oldpicture.App
import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.activitys.camera.CameraActivity
import com.gartadex.oldpicture.activitys.login.LoginActivity
import com.gartadex.oldpicture.fragments.BaseFragment
import com.gartadex.oldpicture.net.Api
import com.gartadex.oldpicture.utils.ByteUtils
import com.gartadex.oldpicture.utils.ControlUtils
import com.gartadex.oldpicture.utils.PermissionUtils
import com.xinlan.imageeditlibrary.editimage.EditImageActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

class HomeActivity : BaseActivity() {

    companion object{
        fun startActivity(context: Context){
            context.startActivity(Intent(context,HomeActivity::class.java))
        }
    }

    /**
     * Set by the first back press and cleared by a delayed runnable 3000 ms later; a back press
     * while it is true finishes the activity.
     */
    private var hasPressedBack = false
    private val baseFragments = arrayListOf<BaseFragment>()

    override fun getLayoutId(): Int {
        return R.layout.act_home_layout
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initClick()
    }

    /**
     * Every tile except mineClick first checks that all of App.mPermission is granted. Otherwise
     * the click only requests permissions, so the user must tap again after granting.
     */
    private fun initClick() {
        findViewById<ImageView>(R.id.cameraClick).setOnClickListener {
            if (PermissionUtils.isGranted(*App.mPermission)) {
                CameraActivity.startActivity(mContext)
            } else {
                getPerimssion()
            }
        }
        // topImage and repairClick both pass 1, so both lead to RepairActivity through sample.
        findViewById<ImageView>(R.id.topImage).setOnClickListener {
            if (PermissionUtils.isGranted(*App.mPermission)) {
                picSelect(1)
            } else {
                getPerimssion()
            }

        }
        findViewById<CardView>(R.id.colorClick).setOnClickListener {
            if (PermissionUtils.isGranted(*App.mPermission)) {
                picSelect(2)
            } else {
                getPerimssion()
            }

        }
        findViewById<CardView>(R.id.repairClick).setOnClickListener {
            if (PermissionUtils.isGranted(*App.mPermission)) {
                picSelect(1)
            } else {
                getPerimssion()
            }

        }
        findViewById<LinearLayout>(R.id.beautifyClick).setOnClickListener {
            if (PermissionUtils.isGranted(*App.mPermission)) {
                picSelect(3)

            } else {
                getPerimssion()
            }

        }
        findViewById<LinearLayout>(R.id.fogClick).setOnClickListener {
            if (PermissionUtils.isGranted(*App.mPermission)) {
                picSelect(4)
            } else {
                getPerimssion()
            }

        }
        // The crop tile uses its own picker, whose result is only shown as a toast and never
        // reaches sample.
        findViewById<LinearLayout>(R.id.cutClick).setOnClickListener {
            if (PermissionUtils.isGranted(*App.mPermission)) {
                cutPicture()
            } else {
                getPerimssion()
            }

        }
        findViewById<LinearLayout>(R.id.definitionClick).setOnClickListener {
            if (PermissionUtils.isGranted(*App.mPermission)) {
                picSelect(5)
            } else {
                getPerimssion()
            }

        }
        findViewById<LinearLayout>(R.id.contrastClick).setOnClickListener {
            if (PermissionUtils.isGranted(*App.mPermission)) {
                picSelect(6)
            } else {
                getPerimssion()
            }

        }
        findViewById<LinearLayout>(R.id.textClick).setOnClickListener {
            if (PermissionUtils.isGranted(*App.mPermission)) {
                picSelect(7)
            } else {
                getPerimssion()
            }

        }
        // This tile skips the gallery and opens SudokuActivity only when ControlUtils.judge
        // returns true.
        findViewById<LinearLayout>(R.id.enhanceClick).setOnClickListener {
            if (PermissionUtils.isGranted(*App.mPermission)) {
                ControlUtils.judge(mContext).let {
                    if (it){
                        SudokuActivity.startActivity(mContext)
                    }
                }
            } else {
                getPerimssion()
            }
        }
        findViewById<ImageView>(R.id.mineClick).setOnClickListener {
            // A missing or empty token under "apptoken"/"apptoken_key" sends the user to login;
            // any non-empty value opens MineActivity.
            if (TextUtils.isEmpty(SPUtil.getString(mContext,"apptoken","apptoken_key"))){
                LoginActivity.startActivity(mContext)
            }else{
                MineActivity.startActivity(mContext)
            }
        }
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()
        findViewById<TextView>(R.id.titleTv).typeface = Typeface.createFromAsset(mContext.assets,"jfsf.ttf")
        // The coroutine is bound to lifecycleScope, so it is cancelled if the activity is
        // destroyed before the status call returns.
        lifecycleScope.launch(Dispatchers.IO) {
            App.instance.obtainVipStatus().data!!.let {
                // The flag is saved as the string "1" for a VIP and "0" otherwise, in the
                // "pay_status" file under "pay_status_key".
                if (it.isVip){
                    SPUtil.save(mContext,"pay_status","pay_status_key","1")
                }else{
                    SPUtil.save(mContext,"pay_status","pay_status_key","0")
                }
            }
        }
    }


    /**
     * Asks for all of App.mPermission at once. A denial shows a short toast; a grant does nothing,
     * so the tapped action is not resumed.
     */
    private fun getPerimssion() {
        if (!PermissionUtils.isGranted(*App.mPermission))
            run {
                PermissionUtils.permission(*App.mPermission)
                .callback(object: PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                    }

                    override fun onDenied() {
                        ToastUtil.showShort(mContext,"您没有给予必要权限,功能无法使用")
                    }
                })
                .request()
            }
    }

    /**
     * Written by picSelect before the picker opens and read by sample when the result arrives
     * later, so the chosen feature survives the asynchronous picker; it starts at 1.
     */
    private var functionType = 1
    private fun picSelect(type:Int){
        functionType = type
        // Single selection with cropping enabled, so each returned item's cutPath is the cropped
        // file. Because isReturnEmpty is true the list can be empty, and then no screen is opened.
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)// 主题样式设置 具体参考 values/styles
            .isWeChatStyle(true)// 是否开启微信图片选择风格
            .maxSelectNum(1)// 最大图片选择数量
            .minSelectNum(1)// 最小选择数量
            .imageSpanCount(4)// 每行显示个数
            .isReturnEmpty(true)// 未选择数据时点击按钮是否可以返回
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 设置相册Activity方向
            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
            .isSingleDirectReturn(false)//单选并返回
            .isEnableCrop(true)// 是否裁剪
            .isCamera(false)
            .isZoomAnim(true)
            .synOrAsy(true)
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    result?.let {
                        // With maxSelectNum set to 1, this loop runs at most once per pick.
                        for(media in it) {
                            // 裁剪后的图片路径
                            val path = media.cutPath
                            sample(path)
                        }
                    }
                }

                override fun onCancel() {
                }

            })
    }

    private fun cutPicture(){
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)// 主题样式设置 具体参考 values/styles
            .isWeChatStyle(true)// 是否开启微信图片选择风格
            .isWithVideoImage(false)// 图片和视频是否可以同选,只在ofAll模式下有效
            .maxSelectNum(1)// 图片.视频.音频选择数量
            .minSelectNum(1)// 最小选择数量
            .maxVideoSelectNum(1)
            .imageSpanCount(4)// 每行显示个数
            .isReturnEmpty(false)// 未选择数据时点击按钮是否可以返回
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)// 设置相册Activity方向
            .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
            .isSingleDirectReturn(true)//单选并返回
            .isCamera(false)
            .isZoomAnim(true)
            .synOrAsy(true)
            .isEnableCrop(true)
            .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
            .circleDimmedLayer(false)
            .cutOutQuality(90)// 裁剪输出质量
            .minimumCompressSize(100)
            .forResult(object :OnResultCallbackListener<LocalMedia> {
                // The crop result is only reported: each item's cutPath is shown in a long toast.
                override fun onResult(result: MutableList<LocalMedia>) {
                    result?.let {
                        for (media in it) {
                            Toast.makeText(mContext,"保存至："+media.cutPath,Toast.LENGTH_LONG).show()
                        }
                    }
                }

                override fun onCancel() {
                }

            })
    }

    /**
     * Routes a cropped image path to the editor chosen earlier. Example: the beautify tile calls
     * picSelect(3), functionType becomes 3, and the path goes to EditImageActivity with request
     * code 9. Nothing opens when ControlUtils.judge returns false.
     */
    fun sample(img: String) {
        ControlUtils.judge(mContext).let {
            if (it){
                // Values 1 to 8 are handled, and 8 opens RepairActivity just as 1 does. Any other
                // value falls through without starting a screen.
                when (functionType) {
                    1 -> {
                        RepairActivity.startActivity(mContext,img)
                    }
                    2 -> {
                        ColourActivity.startActivity(mContext,img)
                    }
                    3 -> {
                        // The output file is named after the current time in milliseconds with a
                        // .jpg suffix, so each edit gets a new name in the external cache
                        // directory.
                        EditImageActivity.start(this@HomeActivity, img, "${mContext.externalCacheDir?.absolutePath}/${System.currentTimeMillis()}.jpg", 9)
                    }
                    4 -> {
                        FogActivity.startActivity(mContext,img)
                    }
                    5 -> {
                        DistinctActivity.startActivity(mContext,img)
                    }
                    6 -> {
                        ContrastActivity.startActivity(mContext,img)
                    }
                    7 -> {
                        TextActivity.startActivity(mContext,img)
                    }
                    8 ->{
                        RepairActivity.startActivity(mContext,img)
                    }
                }
            }
        }
    }

    /**
     * Trace: the first back press sets hasPressedBack, shows a toast and schedules a reset after
     * 3000 ms. A second press before the reset finishes the activity. Both presses return true, so
     * the default back handling never runs; other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasPressedBack)  finish()
            else {
                hasPressedBack = true
                Toast.makeText(this@HomeActivity,"再按一次退出",Toast.LENGTH_LONG).show()
                Handler().postDelayed({ hasPressedBack = false }, 3000)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private var dialog:Dialog? = null
    /**
     * Created during construction, so it is bound to the thread that builds the activity. For what
     * == 1 it reads msg.obj as a JSONObject, converts its "image" string with
     * ByteUtils.byteToBitmap and shows the result in imageView. Other message codes are ignored.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    // The cast assumes the sender put a JSONObject in obj; getString throws if the
                    // "image" key is absent.
                    val jsonObject = msg.obj as JSONObject
                    val dataImg = jsonObject.getString("image")
                    val bitmap = ByteUtils.byteToBitmap(dataImg)
                    findViewById<ImageView>(R.id.imageView).setImageBitmap(bitmap)
                }
            }
        }
    }
    /**
     * This screen gives the base class no title view.
     */
    override fun getTitleView(): View? {
        return null
    }

    /**
     * This screen gives the base class no Api instance.
     */
    override fun onApiCreate(): Api? {
        return null
    }

}
