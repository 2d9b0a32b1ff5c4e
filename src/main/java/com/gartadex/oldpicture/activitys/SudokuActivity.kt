package com.gartadex.oldpicture.activitys

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.GridLayout
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.gartadex.lib_base.utils.GlideEngine
import com.gartadex.lib_base.utils.ToastUtil
import com.gartadex.oldpicture.App
import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.net.Api
import com.gartadex.oldpicture.utils.SaveUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SudokuActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SudokuActivity::class.java))
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.pickClick).setOnClickListener {
            picSelect()
        }
        // Only on first create; after recreation the picker is not reopened.
        if (savedInstanceState == null) {
            picSelect()
        }
    }

    private fun picSelect() {
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .theme(R.style.picture_default_style)
            .isWeChatStyle(true)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageSpanCount(4)
            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(true)
            .isCamera(false)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: MutableList<LocalMedia>?) {
                    // realPath is a file path even where path is a content:// uri.
                    result?.firstOrNull()?.let {
                        cut(if (it.realPath.isNullOrEmpty()) it.path else it.realPath)
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Cuts the photo into a 3 x 3 grid of equal pieces, shows them row by row in gridLayout and
     * saves them as time_1 .. time_9 under App.ontPutPath.
     */
    private fun cut(path: String) {
        // An undecodable file shows and saves nothing.
        val src = BitmapFactory.decodeFile(path) ?: return
        // Integer division drops the remainder: 1000 x 700 gives 333 x 233 pieces, losing one
        // column and one row of pixels.
        val w = src.width / 3
        val h = src.height / 3
        // Piece i sits at row i / 3, column i % 3, so pieces run row by row: i = 5 is row 1,
        // column 2.
        val pieces = List(9) { Bitmap.createBitmap(src, it % 3 * w, it / 3 * h, w, h) }
        val grid = findViewById<GridLayout>(R.id.gridLayout)
        // Cells are a third of the screen wide with the piece's aspect: 333 x 233 pieces on 1080
        // px give 360 x 251 cells.
        val cell = resources.displayMetrics.widthPixels / 3
        // Clears the old grid so a new pick replaces rather than appends.
        grid.removeAllViews()
        for (piece in pieces) {
            grid.addView(ImageView(mContext).apply { setImageBitmap(piece) }, cell, cell * h / w)
        }
        // One timestamp for all nine files, so they share a prefix: time_1 .. time_9.
        val time = System.currentTimeMillis()
        // Files are written on IO; the toast comes only after all nine.
        lifecycleScope.launch(Dispatchers.IO) {
            pieces.forEachIndexed { i, piece ->
                SaveUtils.savePhotoToSDCard(mContext, piece, App.ontPutPath, "${time}_${i + 1}")
            }
            lifecycleScope.launch(Dispatchers.Main) {
                ToastUtil.showShort(mContext, "以保存至：" + App.ontPutPath)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_sudoku_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }
}
