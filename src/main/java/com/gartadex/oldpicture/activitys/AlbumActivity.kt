/*
 * Shows the jpg and png files found in the app's external cache directory as a cover-flow
 * carousel. onBaseCreate wires the back button, then initView lists the files, wraps each name in
 * a MineImageBean and attaches an adapter that decodes the matching file whenever a row is bound.
 */
package com.gartadex.oldpicture.activitys

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.beans.MineImageBean
import com.gartadex.oldpicture.net.Api
import com.gartadex.oldpicture.utils.FileUtils
import com.gartadex.oldpicture.utils.baserecycler.RecyclerAdapter
import com.gartadex.oldpicture.utils.baserecycler.RecyclerViewHolder

import recycler.coverflow.RecyclerCoverFlow

class AlbumActivity : BaseActivity() {

	var albumArray: ArrayList<MineImageBean> = ArrayList()
	override fun getLayoutId(): Int {
		return R.layout.act_album_layout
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
	}

	private fun initView() {
		// The !! throws if externalCacheDir is null, for example when external storage is
		// unavailable.
		var data = FileUtils.getFileData(mContext.externalCacheDir!!.absolutePath,"jpg","png")
		// With no matching files no adapter is attached and the carousel stays empty.
		if (data.size>=1){
			for (i in data.indices){
				albumArray.add(MineImageBean(data[i]))
			}
			var adapter = object :RecyclerAdapter<MineImageBean>(albumArray){
				override fun bindData(holder: RecyclerViewHolder?, item: MineImageBean?, position: Int) {
					var iv = holder?.findViewById<ImageView>(R.id.album_img)
					if (iv!=null)
						// Each bind decodes the full file again, on the main thread, joining the
						// cache directory path and the item's url with a slash.
						iv.setImageBitmap(BitmapFactory.decodeFile(mContext.externalCacheDir!!.absolutePath+"/"+item?.url))
				}

				override fun getLayoutIdType(viewType: Int): Int {
					return R.layout.adapter_album
				}

			}
			findViewById<RecyclerCoverFlow>(R.id.photoRecy).adapter = adapter
		}

	}

	companion object {
		fun startActivity(context: Context) {
			context.startActivity(Intent(context, AlbumActivity::class.java))
		}
	}

}
