/*
 * Shows a local picture whose path arrives in the intent, sends a resized JPEG copy to the Baidu
 * image-processing service, and shows the image that comes back. initView reads the path, builds
 * the client, shows the original and creates the loading dialog. The start click resizes the
 * picture and starts a worker thread that calls process and posts the JSON reply to handler. The
 * handler, on the main thread, stores the decoded result in byteToBitmap, and the save click
 * writes only that stored bitmap.
 */
package com.gartadex.oldpicture.activitys

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.baidu.aip.imageprocess.AipImageProcess
import com.gartadex.lib_base.utils.ToastUtil
import com.gartadex.oldpicture.App
import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.net.Api
import com.gartadex.oldpicture.utils.BitmapUtils
import com.gartadex.oldpicture.utils.ByteUtils
import com.gartadex.oldpicture.utils.SaveUtils
import com.zyao89.view.zloading.ZLoadingDialog
import com.zyao89.view.zloading.Z_TYPE

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

import java.io.ByteArrayOutputStream

open class DistinctActivity : BaseActivity() {
    var client: AipImageProcess? = null
    private var lodingDialog: ZLoadingDialog? = null
    private var imgPath: String = ""
    /**
     * Stays null until the handler succeeds, so the save click does nothing before a result
     * exists.
     */
    var byteToBitmap: Bitmap? = null

    /**
     * Runs on the main looper, so it can touch views. It expects a message with what == 1 carrying
     * a JSONObject that has an "image" field; any other reply, or a missing field, ends in the
     * toast and closes the loading dialog.
     */
    var handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                val json = msg.obj as JSONObject
                try {
                    // getString throws when "image" is absent, so a reply without it takes the
                    // failure branch below.
                    val dataImg = json.getString("image")
                    byteToBitmap = ByteUtils.byteToBitmap(dataImg)
                    findViewById<ImageView>(R.id.bgImg).setImageBitmap(byteToBitmap)
                    lodingDialog?.dismiss()
                } catch (e: Exception) {
                    ToastUtil.showShort(mContext, "图片检测失败...请重试")
                    lodingDialog?.dismiss()
                }

            }
        }
    }

    companion object {
        /**
         * The path is stored under "IMGURL", the key initView reads back.
         */
        fun startActivity(context: Context, imgUrl: String) {
            val intent = Intent(context, DistinctActivity::class.java)
            intent.putExtra("IMGURL", imgUrl)
            context.startActivity(intent)
        }
    }

    override fun onBaseCreate(saveInstanceState: Bundle?) {
        // initClick runs first, but its listeners only fire after onBaseCreate returns, when
        // initView has already set client and the dialog.
        initClick()
        initView()
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.outClick).setOnClickListener {
            // Nothing is saved or reported before an enhanced image has arrived.
            if (byteToBitmap == null) return@setOnClickListener
            // The file write runs on the IO dispatcher, and the toast is posted back on Main
            // because it touches the UI.
            lifecycleScope.launch(Dispatchers.IO) {
                SaveUtils.savePhotoToSDCard(
                    mContext,
                    byteToBitmap,
                    App.ontPutPath,
                    System.currentTimeMillis().toString()
                )
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showShort(mContext, "以保存至：" + App.ontPutPath)
                }
            }
        }
        findViewById<Button>(R.id.startClick).setOnClickListener {
            // The dialog is created in initView, and the safe calls skip the setup if it is still
            // null.
            lodingDialog?.setLoadingBuilder(Z_TYPE.STAR_LOADING)//设置类型
                ?.setLoadingColor(Color.RED)//颜色
                ?.setHintText("Loading...")
                ?.show()

            // Decoding runs on the main thread before the worker starts; if imgPath cannot be
            // decoded, the failure toast is shown and the dialog closed.
            var bmp = BitmapFactory.decodeFile(imgPath) ?: run {
                ToastUtil.showShort(mContext, "图片检测失败...请重试")
                lodingDialog?.dismiss()
                return@setOnClickListener
            }
            // The first two entries of the returned array are passed to BitmapUtils.big as the
            // target size, and the resized bitmap is what gets sent.
            val param = BitmapUtils.getCompressPicSize(bmp.width, bmp.height)
            val bitmap = BitmapUtils.big(bmp, param[0], param[1])
            object : Thread() {
                override fun run() {
                    // 参数为本地图片二进制数组
                    val baos = ByteArrayOutputStream()
                    // At quality 100 the JPEG bytes held in memory become the request body.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                    val image = baos.toByteArray()
                    val options = hashMapOf<String, String>()
                    val json = process(image, options)
                    val msg = Message()
                    // 1 is the only code the handler acts on.
                    msg.what = 1
                    msg.obj = json
                    // The reply reaches views through the handler, because this worker thread must
                    // not update them.
                    handler.sendMessage(msg)
                }
            }.start()
        }
    }


    /**
     * The image-service call that start makes; FogActivity and ContrastActivity swap it.
     */
    open fun process(image: ByteArray, options: HashMap<String, String>) =
        client?.imageDefinitionEnhance(image, options)

    private fun initView() {
        // If the extra is missing, toString on null yields "null", decodeFile then returns null,
        // and the start click takes its failure path.
        imgPath = intent.getStringExtra("IMGURL").toString()
        // 初始化一个AipImageProcess
        client = AipImageProcess("YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY")

        // 可选：设置网络连接参数
        client?.setConnectionTimeoutInMillis(2000)
        client?.setSocketTimeoutInMillis(60000)
        var bmp = BitmapFactory.decodeFile(imgPath)
        findViewById<ImageView>(R.id.bgImg).setImageBitmap(bmp)
        // Until this line runs, the dialog calls in the start click have no effect.
        lodingDialog = ZLoadingDialog(mContext)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_distinct_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }
}
