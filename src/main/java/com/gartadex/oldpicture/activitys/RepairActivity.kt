/*
 * Lets the user colourize a photo whose file path arrives as an intent extra, show the result and
 * save it. initView decodes that file into the preview and creates the shared image-processing
 * client and loading dialog. The start button decodes and resizes the file on the main thread,
 * then compresses it to JPEG on an IO coroutine and sends it for colourizing. definitionImg
 * resizes that result, colourizes it a second time and posts the final image to the preview on the
 * main thread. The save button writes whatever the preview currently shows.
 */
package com.gartadex.oldpicture.activitys

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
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
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class RepairActivity : BaseActivity() {
    /**
     * Filled from the IMGURL extra in initView and decoded again on each start click.
     */
    private var imgPath = ""
    var client: AipImageProcess? = null
    var lodingDialog: ZLoadingDialog? = null
    /**
     * Holds the first response image during definitionImg, then the second one that ends up in the
     * preview.
     */
    var byteToBitmap: Bitmap?=null
    override fun getLayoutId(): Int {
        return R.layout.act_repair_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        // Running initClick first is harmless because the listeners only fire on later taps, after
        // initView has created the dialog and client.
        initClick()
        initView()
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.outClick).setOnClickListener {
            // Uses the non-null assertion, so it depends on initView having created the dialog.
            lodingDialog!!.show()
            lifecycleScope.launch(Dispatchers.IO) {
                // The current time in milliseconds is the file name, so each save gets a distinct
                // name.
                SaveUtils.savePhotoToSDCard(
                    mContext,
                    SaveUtils.getViewBitmap(findViewById(R.id.bgImg)),
                    App.ontPutPath,
                    System.currentTimeMillis().toString()
                )

                // Toasts and dialog calls must run on the main thread, hence the switch back from
                // IO.
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showShort(mContext, "以保存至：" + App.ontPutPath)
                    lodingDialog!!.cancel()
                }
            }
        }
        findViewById<Button>(R.id.startClick).setOnClickListener {
            lodingDialog?.setLoadingBuilder(Z_TYPE.STAR_LOADING)//设置类型
                ?.setLoadingColor(Color.RED)//颜色
                ?.setHintText("Loading...")
                ?.setCancelable(false)
                ?.show()
            // A file that cannot be decoded ends the listener here, after closing the dialog.
            var bitmap = BitmapFactory.decodeFile(imgPath) ?: run {
                ToastUtil.showShort(mContext, "图片检测失败...请重试")
                lodingDialog?.dismiss()
                return@setOnClickListener
            }
            // size holds two values, passed as width then height to BitmapUtils.big.
            var size=    BitmapUtils.getCompressPicSize(bitmap.width, bitmap.height)
            bitmap=  BitmapUtils.big(bitmap,size[0],size[1])
            lifecycleScope.launch(Dispatchers.IO){
                val out = ByteArrayOutputStream()
                // Quality 100 JPEG bytes form the request payload.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                val img = out.toByteArray()
                val options = HashMap<String, String>()
                var res: JSONObject? = client?.colourize(img, options)
                // Called from the IO coroutine, so the second network call in definitionImg also
                // runs off the main thread.
                definitionImg(res)
            }

        }
    }

    /**
     * Only the two UI updates are posted to Main; everything else runs on the caller's IO thread.
     */
    fun definitionImg(res: JSONObject?) {
        var secondRes: JSONObject?
        try {
        byteToBitmap=  ByteUtils.byteToBitmap(res?.getString("image"))
        var size= BitmapUtils.getCompressPicSize(byteToBitmap!!.width, byteToBitmap!!.height)
        val resBitmap=  BitmapUtils.big(byteToBitmap,size[0],size[1])
        val out = ByteArrayOutputStream()
        resBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        var img = out.toByteArray()
        val options = HashMap<String, String>()
        // 对放大后的结果再上色一次
        secondRes = client?.colourize(img, options)
        }catch (e: Exception){
            // A first response without a usable image ends here, with the toast and the dialog closed.
            lifecycleScope.launch(Dispatchers.Main){
                ToastUtil.showShort(mContext, "图片检测失败...请重试")
                lodingDialog?.dismiss()
            }
            return
        }
        // A second response without an "image" field throws inside this block and ends in the same
        // toast.
        lifecycleScope.launch(Dispatchers.Main){
            try {
            byteToBitmap=  ByteUtils.byteToBitmap(secondRes?.getString("image"))
            findViewById<ImageView>(R.id.bgImg).setImageBitmap(byteToBitmap)
            lodingDialog?.dismiss()
            }catch (e: Exception){
                ToastUtil.showShort(mContext, "图片检测失败...请重试")
                lodingDialog?.dismiss()
            }
        }
    }

    private fun initView() {
        // A missing extra becomes the text "null" through toString rather than a Kotlin null.
        imgPath = intent.getStringExtra("IMGURL").toString()
        // 初始化一个AipImageProcess
        client = AipImageProcess("YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY");
        // Two seconds to connect, sixty seconds to wait for the service's reply.
        client?.setConnectionTimeoutInMillis(2000);
        client?.setSocketTimeoutInMillis(60000);
        var bitmap = BitmapFactory.decodeFile(imgPath)
        findViewById<ImageView>(R.id.bgImg).setImageBitmap(bitmap)
        lodingDialog = ZLoadingDialog(mContext)
    }

    companion object {
        /**
         * imgUrl must be a local file path, since it is read with BitmapFactory.decodeFile.
         */
        fun startActivity(context: Context, imgUrl: String) {
            var intent = Intent(context, RepairActivity::class.java)
            intent.putExtra("IMGURL", imgUrl)
            context.startActivity(intent)
        }
    }

}
