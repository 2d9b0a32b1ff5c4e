/*
 * Lets the user type text, place it as a sticker over an image named in the launching intent,
 * choose its color and font, and save the result as a photo. onBaseCreate runs initView first,
 * which loads the image and adds a TextStickerView to filterRl, then initClick, whose handlers all
 * reach that sticker through the textStickerView field. The output button captures filterRl to a
 * bitmap on an IO coroutine, writes it under App.ontPutPath, then shows a toast and finishes on
 * the main thread.
 */
package com.gartadex.oldpicture.activitys

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.gartadex.lib_base.utils.ToastUtil
import com.gartadex.oldpicture.App
import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.net.Api
import com.gartadex.oldpicture.utils.SaveUtils
import com.xinlan.imageeditlibrary.editimage.view.TextStickerView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TextActivity : BaseActivity() {

    companion object{
        /**
         * Puts imgUrl under the "imgUrl" extra, which initView reads back; a null or empty value
         * leaves the background image unloaded.
         */
        fun startActivity(context: Context, imgUrl:String?){
            val intent = Intent(context,TextActivity::class.java)
            intent.putExtra("imgUrl",imgUrl)
            context.startActivity(intent)
        }
    }
    override fun onApiCreate(): Api? {
        return Api(mContext)
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initClick()
    }
    /**
     * Set in initView and null until then; every handler dereferences it with !!, so initView must
     * run before initClick wires any click.
     */
    var textStickerView: TextStickerView? = null

    private fun initClick() {
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.outputClick).setOnClickListener{
            saveImg()
        }

        // Empty text does nothing and the input panel stays visible; otherwise the input panel
        // hides, the style panel shows and the sticker gets the text.
        findViewById<TextView>(R.id.affClick).setOnClickListener {
            val text = findViewById<EditText>(R.id.contentEdit).text.toString()
            if (!TextUtils.isEmpty(text)){
                findViewById<LinearLayout>(R.id.styleLl).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.inputLl).visibility = View.GONE
                textStickerView!!.setText(text)
            }
        }

        findViewById<RadioButton>(R.id.whiteColor).setOnClickListener {
            setViewColor(R.color.white)
        }
        findViewById<RadioButton>(R.id.blackColor).setOnClickListener {
            setViewColor(R.color.black)
        }
        findViewById<RadioButton>(R.id.redColor).setOnClickListener {
            setViewColor(R.color.red_color)
        }

        findViewById<RadioButton>(R.id.blueColor).setOnClickListener {
            setViewColor(R.color.blue_color)
        }

        findViewById<RadioButton>(R.id.greenColor).setOnClickListener {
            setViewColor(R.color.green_color)
        }

        findViewById<TextView>(R.id.typefaceTv1).setOnClickListener {
            val typeFace = Typeface.createFromAsset(mContext.assets, "zkgdh.ttf")
            setViewStyle(typeFace)
        }

        findViewById<TextView>(R.id.typefaceTv2).setOnClickListener {
            val typeFace = Typeface.createFromAsset(mContext.assets, "zkt.ttf")
            setViewStyle(typeFace)
        }

        findViewById<TextView>(R.id.typefaceTv3).setOnClickListener {
            val typeFace = Typeface.createFromAsset(mContext.assets, "albbph.ttf")
            setViewStyle(typeFace)
        }

        findViewById<TextView>(R.id.typefaceTv4).setOnClickListener {
            val typeFace = Typeface.createFromAsset(mContext.assets, "sst.ttf")
            setViewStyle(typeFace)
        }

        findViewById<TextView>(R.id.typefaceTv5).setOnClickListener {
            val typeFace = Typeface.createFromAsset(mContext.assets, "txb.ttf")
            setViewStyle(typeFace)
        }
    }

    private fun setViewStyle(typeFace: Typeface) {
        textStickerView!!.setTypeFace(typeFace)
    }

    /**
     * Takes a color resource id, not a color value, and resolves it to an ARGB int through
     * ContextCompat before passing it to the sticker.
     */
    private fun setViewColor(color:Int) {
        textStickerView!!.setTextColor(ContextCompat.getColor(mContext,color))
    }

    private fun initView() {
        ImmersionBar.with(this).init()
        setStatusBar()
        val imgUrl = intent.getStringExtra("imgUrl")
        if (!TextUtils.isEmpty(imgUrl)){
            Glide.with(mContext)
                .load(imgUrl)
                .into(findViewById<ImageView>(R.id.bgImg))
        }

        // Added to filterRl, the same layout saveImg captures, so the sticker text is drawn into
        // the saved bitmap.
        textStickerView = TextStickerView(mContext)

        findViewById<RelativeLayout>(R.id.filterRl).addView(textStickerView)


        // These faces style only the five picker labels; the sticker's font comes from the
        // matching click handler in initClick.
        val typeFace1 = Typeface.createFromAsset(assets, "hy.ttf")
        val typeFace2 = Typeface.createFromAsset(assets, "yrd.ttf")
        val typeFace3 = Typeface.createFromAsset(assets, "ygh.ttf")
        val typeFace4 = Typeface.createFromAsset(assets, "ys.ttf")
        val typeFace5 = Typeface.createFromAsset(assets, "zzq.ttf")

        findViewById<TextView>(R.id.typefaceTv1).typeface = typeFace1
        findViewById<TextView>(R.id.typefaceTv2).typeface = typeFace2
        findViewById<TextView>(R.id.typefaceTv3).typeface = typeFace3
        findViewById<TextView>(R.id.typefaceTv4).typeface = typeFace4
        findViewById<TextView>(R.id.typefaceTv5).typeface = typeFace5
    }

    private fun saveImg() {
        // Runs on the main thread before the coroutine launches, so setGone takes effect on the
        // sticker before the layout is captured.
        textStickerView!!.setGone()
        lifecycleScope.launch(Dispatchers.IO) {
            val viewBitmap = SaveUtils.getViewBitmap(findViewById<RelativeLayout>(R.id.filterRl))
            // The current epoch milliseconds become the file name, so saves made in different
            // milliseconds get different names.
            SaveUtils.savePhotoToSDCard(mContext,viewBitmap,App.ontPutPath,System.currentTimeMillis().toString())
            // The toast and finish must run on the main thread, so they are relaunched there only
            // after the capture and write have returned.
            lifecycleScope.launch(Dispatchers.Main) {
                ToastUtil.showShort(mContext,"以保存至：${App.ontPutPath}")
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_text_layout
    }

    override fun getTitleView(): View? {
        return null
    }
}
