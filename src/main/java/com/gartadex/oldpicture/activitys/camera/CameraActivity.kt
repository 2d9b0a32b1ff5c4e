package com.gartadex.oldpicture.activitys.camera

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.gartadex.lib_base.utils.ToastUtil
import com.gartadex.oldpicture.App
import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.activitys.BaseActivity
import com.gartadex.oldpicture.net.Api
import com.gartadex.oldpicture.utils.SaveUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CameraActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, CameraActivity::class.java))
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
        // A recreated screen is already waiting for the camera's answer.
        if (savedInstanceState == null) {
            // Without EXTRA_OUTPUT only a thumbnail comes back; request code 1 is not checked on
            // return.
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1)
        }
    }

    /**
     * Without EXTRA_OUTPUT the camera hands back a thumbnail in the "data" extra: it is shown and
     * saved under App.ontPutPath. A cancelled shot closes the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Null data or a missing "data" extra counts as cancelled, like a non-OK result.
        val bitmap = data?.getParcelableExtra<Bitmap>("data")
        if (resultCode != RESULT_OK || bitmap == null) {
            finish()
            return
        }
        // Shown at once, before the save finishes.
        findViewById<ImageView>(R.id.photoImg).setImageBitmap(bitmap)
        lifecycleScope.launch(Dispatchers.IO) {
            // The millisecond time is the file name, so successive shots get distinct files.
            SaveUtils.savePhotoToSDCard(
                mContext,
                bitmap,
                App.ontPutPath,
                System.currentTimeMillis().toString()
            )
            // The toast comes only after the file is written.
            lifecycleScope.launch(Dispatchers.Main) {
                ToastUtil.showShort(mContext, "以保存至：" + App.ontPutPath)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_camera_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }
}
