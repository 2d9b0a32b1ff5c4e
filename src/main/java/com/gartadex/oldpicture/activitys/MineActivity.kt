/*
 * Shows the user's own screen: a list of the jpg and png images found in the app's external cache
 * directory, the profile avatar, name and introduction fetched with the stored token, and menu
 * actions for clearing the cache, opening other screens, picking an image to repair and logging
 * out. onBaseCreate wires the click handlers and builds the adapter, and onResume then calls
 * initData, so the adapter exists before any reload asks it to refresh. initData refills imgArr in
 * place, and the adapter was built over that same list, so it sees the new contents. Profile
 * loading runs on the IO dispatcher and hands the view updates back to the Main dispatcher.
 */
package com.gartadex.oldpicture.activitys

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.apkfuns.logutils.LogUtils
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
import com.gartadex.oldpicture.beans.MineImageBean
import com.gartadex.oldpicture.net.Api
import com.gartadex.oldpicture.utils.ActivityManager
import com.gartadex.oldpicture.utils.CacheUtils
import com.gartadex.oldpicture.utils.FileUtils
import com.gartadex.oldpicture.utils.PackageUtils
import com.gartadex.oldpicture.utils.RecyUtils
import com.gartadex.oldpicture.utils.baserecycler.GlideUtils
import com.gartadex.oldpicture.utils.baserecycler.RecyclerAdapter
import com.gartadex.oldpicture.utils.baserecycler.RecyclerViewHolder
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MineActivity : BaseActivity() {
    override fun onApiCreate(): Api? {
        return null
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initClick()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so images and profile edits made on other screens show up when
        // the user comes back here.
        initData()
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.act_mine_layout
    }

    /**
     * 点击事件
     */
    private fun initClick() {
        findViewById<LinearLayout>(R.id.clearClick).setOnClickListener {
            CacheUtils.cleanInternalCache(mContext)
            ToastUtil.showShort(mContext, "清理成功")
            // Reloads after clearing so the list matches what is left in the cache directory.
            initData()
        }
        findViewById<LinearLayout>(R.id.versionClick).setOnClickListener {
            VersionActivity.startActivity(mContext)
        }
        findViewById<LinearLayout>(R.id.feedbackClick).setOnClickListener {
            FeedBackActivity.startActivity(mContext)
        }
        findViewById<LinearLayout>(R.id.encourageClick).setOnClickListener {
            PackageUtils.startPackageName(mContext, "com.gartadex.oldpicture", "")
        }
        findViewById<TextView>(R.id.creatClick).setOnClickListener {
            picSelect()
        }
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.mineHeadImg).setOnClickListener {
            EditMineDataActivity.startActivity(mContext)
        }
        findViewById<Button>(R.id.outClick).setOnClickListener {
            // Logout saves the token as null and resets the pay status to "0". It then closes this
            // screen, calls ActivityManager.exit and opens HomeActivity from mContext.
            SPUtil.save(mContext, "apptoken", "apptoken_key", null)
            SPUtil.save(mContext, "pay_status", "pay_status_key", "0")
            finish()
            ActivityManager.exit()
            HomeActivity.startActivity(mContext)
        }

    }

    /**
     * 图片选择
     */
    private fun picSelect() {
        // Opens an image-only gallery that allows exactly one pick with cropping on.
        // isSingleDirectReturn delivers that single pick without a confirm step.
        PictureSelector.create(this) // 主体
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
            .isZoomAnim(true)
            .synOrAsy(true)
            .isEnableCrop(true)
            .minimumCompressSize(100)
            .forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: MutableList<LocalMedia?>?) {
                    if (result != null) {
                        for (media in result) {
                            // Because cropping is enabled, each picked item is passed on by its
                            // cropped file path. The !! requires both the item and its cutPath to
                            // be non-null.
                            RepairActivity.startActivity(mContext, media?.cutPath!!)
                        }
                    }
                }

                override fun onCancel() {

                }
            })
    }

    /**
     * Backing list shared with imgAdaper. It is cleared and refilled, never reassigned, so the
     * adapter keeps pointing at the live data.
     */
    private val imgArr = arrayListOf<MineImageBean>()
    /**
     * Assigned in initView. initData calls notifyDataSetChanged on it, so initView must run before
     * the first initData.
     */
    lateinit var imgAdaper: RecyclerAdapter<MineImageBean>
    private fun initData() {
        imgArr.clear()
        // The returned names are treated as paths relative to the cache directory: bindData
        // rebuilds the full path as directory + "/" + name, for example "a.jpg" becomes
        // "<cacheDir>/a.jpg".
        FileUtils.getFileData(mContext.externalCacheDir!!.absolutePath, "jpg", "png").apply {
            // With at least one image the list is shown and the empty-state layout hidden. With
            // none, the reverse.
            if (this.size >= 1) {
                findViewById<LinearLayout>(R.id.defLayout).visibility = View.GONE
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                for (s in this) {
                    imgArr.add(MineImageBean(s))
                }
                imgAdaper.notifyDataSetChanged()
            } else {
                findViewById<LinearLayout>(R.id.defLayout).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            }
        }
        // The token is read on each reload, so a logout or login since the last resume is picked
        // up.
        val apptoken = SPUtil.getString(mContext, "apptoken", "apptoken_key")
        lifecycleScope.launch(Dispatchers.IO) {
            val response = App.instance.obtainUserInfo(apptoken)
            val userInfo = response.data
            LogUtils.e("userInfo====${userInfo}")
            // A nested launch on Main is needed because views may only be touched on the main
            // thread.
            lifecycleScope.launch(Dispatchers.Main) {
                // Each field is applied only when non-empty, so a missing avatar, name or
                // introduction leaves whatever the view already shows.
                if (!TextUtils.isEmpty(userInfo?.avatar)) {
                    GlideUtils.loadCircleImage(findViewById(R.id.mineHeadImg), userInfo?.avatar)
                }
                if (!TextUtils.isEmpty(userInfo?.name)) {
                    findViewById<TextView>(R.id.mineNameTv).text = userInfo?.name
                }
                if (!TextUtils.isEmpty(userInfo?.introduction)) {
                    findViewById<TextView>(R.id.mineInfoTv).text = userInfo?.introduction
                }
            }

        }
    }
    private fun initView() {
        imgAdaper = object : RecyclerAdapter<MineImageBean>(imgArr) {
            override fun bindData(holder: RecyclerViewHolder?, item: MineImageBean?, position: Int) {
                // Decodes the whole file into a bitmap each time a row is bound.
                holder?.findViewById<ImageView>(R.id.adapterImg)?.setImageBitmap(
                    BitmapFactory.decodeFile("${this@MineActivity.mContext.externalCacheDir!!.absolutePath}/${item?.url}"))

            }

            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.adapter_img
            }
        }
        // Lays the recycler out with a span count of 3.
        RecyUtils.setRyLaSpanCount(
            findViewById<RecyclerView>(R.id.recyclerView),
            mContext,
            3
        )
        findViewById<RecyclerView>(R.id.recyclerView).adapter = imgAdaper
        // Collects every image name in list order and passes the tapped position as a string, so
        // PhotosActivity gets the full list along with the index that was tapped.
        imgAdaper.setOnItemClickListener { itemView, position ->
            val urls=ArrayList<String>()
            for (mineImageBean in imgArr) {
                urls.add(mineImageBean.url)
            }
            PhotosActivity.startActivity(mContext,position.toString(),urls)
        }
    }

    companion object {
        /**
         * Launch helper that starts this screen from any Context.
         */
        fun startActivity(context: Context) {
            with(context) {
                startActivity(Intent(this, MineActivity::class.java))
            }
        }
    }
}
