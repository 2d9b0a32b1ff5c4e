/*
 * Colourizes one image file through the AipImageProcess colourize call and lets the user save the
 * result. The file path arrives in the IMGURL extra, and initView shows it and builds the client
 * and loading dialog. The start button decodes and resizes the file, then a worker thread sends
 * JPEG bytes and posts the JSON reply to handler, which decodes its image field into byteToBitmap
 * and displays it. The out button saves byteToBitmap on the IO dispatcher and shows a toast on the
 * main dispatcher.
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

class ColourActivity : BaseActivity() {
	var client: AipImageProcess? = null
	private var imgPath = ""

	private var lodingDialog: ZLoadingDialog? = null

	override fun getLayoutId(): Int {
		return R.layout.act_colour_layout
	}

	override fun getTitleView(): View? {
		return null
	}

	override fun onApiCreate(): Api? {
		return null
	}

	override fun onBaseCreate(savedInstanceState: Bundle?) {
		initClick()
		initView()
	}

	private fun initClick() {
		findViewById<ImageView>(R.id.backClick).setOnClickListener {
			finish()
		}
		findViewById<TextView>(R.id.outClick).setOnClickListener{
			// byteToBitmap stays null until a colourize reply has been decoded; nothing is saved before.
			if (byteToBitmap == null) return@setOnClickListener
			lifecycleScope.launch(Dispatchers.IO) {
				// The current time in milliseconds serves as the file name.
				SaveUtils.savePhotoToSDCard(mContext,byteToBitmap, App.ontPutPath, System.currentTimeMillis().toString())
				lifecycleScope.launch(Dispatchers.Main) {
					ToastUtil.showShort(mContext,"以保存至："+ App.ontPutPath)
				}
			}
		}
		findViewById<Button>(R.id.startClick).setOnClickListener {
			lodingDialog?.setLoadingBuilder(Z_TYPE.STAR_LOADING)
					?.setLoadingColor(Color.RED)
					?.setHintText("Loading...")
					?.show()
			// decodeFile returns null for a missing or unreadable path, so the dialog is dismissed
			// and the click ends.
			var originalBitmap: Bitmap = BitmapFactory.decodeFile(imgPath) ?: run {
				ToastUtil.showShort(mContext, "图片检测失败...请重试")
				lodingDialog?.dismiss()
				return@setOnClickListener
			}

			// size holds the target width then height, and big scales the bitmap to them.
			val size = BitmapUtils.getCompressPicSize(originalBitmap.width, originalBitmap.height)
			originalBitmap = BitmapUtils.big(originalBitmap, size[0], size[1])
			// Colourize off the main thread; the result is posted to handler
			class ColourizeThread : Thread() {
				override fun run() {
					val out = ByteArrayOutputStream()
					originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
					val data = out.toByteArray()
					// No extra options are sent with the request.
					val res = HashMap<String, String>()
					val colourize: JSONObject? = client?.colourize(data,res)
					val message = Message()
					// The handler only reacts to what 1.
					message.what = 1
					message.obj = colourize
					handler.sendMessage(message)
				}

			}
			ColourizeThread().start()
		}
	}

	private fun initView() {
		// A missing extra becomes the text null, which later fails to decode.
		imgPath = intent.getStringExtra("IMGURL").toString()
		client = AipImageProcess("YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY")
		// Two seconds to connect, sixty seconds to wait for the reply.
		client?.setConnectionTimeoutInMillis(2000)
		client?.setSocketTimeoutInMillis(60000)

		var bitmap = BitmapFactory.decodeFile(imgPath)
		findViewById<ImageView>(R.id.bgImg).setImageBitmap(bitmap)
		lodingDialog = ZLoadingDialog(mContext)
	}

	var byteToBitmap:Bitmap? = null
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and may touch views.
	 */
	var handler: Handler = object : Handler() {
		override fun handleMessage(m: Message) {
			if (m.what == 1) {
				val obj = m.obj as JSONObject
				try {
					// A reply without image makes getString throw, which lands in the catch and
					// shows the failure toast.
					var dataImg = obj.getString("image")
					byteToBitmap  = ByteUtils.byteToBitmap(dataImg)
					findViewById<ImageView>(R.id.bgImg).setImageBitmap(byteToBitmap)
					lodingDialog?.dismiss()
				} catch (e: Exception) {
					ToastUtil.showShort(mContext,"图片检测失败...请重试")
					lodingDialog?.dismiss()
				}
			}
		}
	}

	companion object {
		fun startActivity(context: Context, imgUrl: String) {
			context.startActivity(Intent(context, ColourActivity::class.java).apply {
				putExtra("IMGURL", imgUrl)
			})
		}
	}
}
