/*
 * Shows a static screen from act_about_us_layout with an immersive status bar, and its back image
 * finishes the activity; it reads no intent extras.
 */
package com.gartadex.oldpicture.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.gyf.immersionbar.ImmersionBar
import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.net.Api

class VersionActivity : BaseActivity() {


    override fun onApiCreate(): Api? {
        return Api(mContext)
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_about_us_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    companion object{
        /**
         * Starts the activity with a bare intent that carries no extras.
         */
        fun startActivity(context: Context){
            context.startActivity(Intent(context,VersionActivity::class.java))
        }
    }
}
