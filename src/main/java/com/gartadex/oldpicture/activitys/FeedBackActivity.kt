/*
 * Collects a phone number and a feedback text. On submit it checks that each is filled in, then
 * shows a success toast and closes, and the shown code sends the input nowhere.
 */
package com.gartadex.oldpicture.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.gyf.immersionbar.ImmersionBar
import com.gartadex.lib_base.utils.ToastUtil
import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.net.Api

class FeedBackActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, FeedBackActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onBaseCreate(saveInstanceState: Bundle?) {
        // The immersive bar is set up before setStatusBar applies the base class's status-bar
        // handling.
        ImmersionBar.with(this).init()
        setStatusBar()

        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.submitBtn).setOnClickListener {
            val phone = findViewById<EditText>(R.id.phoneEt).text.toString()
            val content = findViewById<EditText>(R.id.contentEt).text.toString()
            // The phone number is checked first, so if both fields are empty only its prompt
            // appears.
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showShort(mContext, "请输入手机号")
                return@setOnClickListener
            }
            // isEmpty only tests length, so text made only of spaces passes this check.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showShort(mContext, "请输入您宝贵的意见")
                return@setOnClickListener
            }
            ToastUtil.showShort(mContext, "提交成功")
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_feedback_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return Api(mContext)
    }
}
