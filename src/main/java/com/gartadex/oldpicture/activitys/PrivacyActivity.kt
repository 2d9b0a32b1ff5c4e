/*
 * Shows either the privacy-policy text or the user-agreement text, chosen by the "id" extra, and
 * turns four web addresses inside the yinsi string into tappable links. Only id 0 shows tv1 with
 * its title; any other value, including a missing extra, shows tv2 instead. The linked text is set
 * on tv1 in both cases, even while tv1 is hidden. No Api instance is created for this screen.
 */
package com.gartadex.oldpicture.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.net.Api

import kotlin.jvm.JvmStatic

/**
隐私政策
 */
class PrivacyActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun startActivity(context: Context, id: Int) {
            val intent = Intent(context, PrivacyActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .init()
        setStatusBar()
        findViewById<ImageView>(R.id.backClick).setOnClickListener { finish() }
        // getIntExtra falls back to -1, so a missing extra takes the agreement branch.
        if (intent.getIntExtra("id", -1) == 0) {
            findViewById<TextView>(R.id.titleTv).text = "隐私政策"
            findViewById<TextView>(R.id.tv1)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv2)!!.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.titleTv).text = "用户协议"
            findViewById<TextView>(R.id.tv1)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tv2)!!.visibility = View.VISIBLE
        }
        val desc = resources.getString(R.string.yinsi)
        var privacyText = SpannableString(resources.getString(R.string.yinsi))
        // Each span covers the first occurrence of its address in desc. The indices stay valid
        // because desc and privacyText come from the same resource. If an address is absent from
        // the string, indexOf returns -1 and setSpan throws.
        privacyText.setSpan(
                URLSpan("https://partner.toutiao.com/privacy"),
                desc.indexOf("https://partner.toutiao.com/privacy"),
                desc.indexOf("https://partner.toutiao.com/privacy") + "https://partner.toutiao.com/privacy".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        privacyText.setSpan(
                URLSpan("https://opendocs.alipay.com/open/54/01g6qm"),
                desc.indexOf("https://opendocs.alipay.com/open/54/01g6qm"),
                desc.indexOf("https://opendocs.alipay.com/open/54/01g6qm") + "https://opendocs.alipay.com/open/54/01g6qm".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        privacyText.setSpan(
                URLSpan("https://payapp.weixin.qq.com/summeract/gdpr/home"),
                desc.indexOf("https://payapp.weixin.qq.com/summeract/gdpr/home"),
                desc.indexOf("https://payapp.weixin.qq.com/summeract/gdpr/home") + "https://payapp.weixin.qq.com/summeract/gdpr/home".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        privacyText.setSpan(
                URLSpan("https://ai.baidu.com/ai-doc/REFERENCE/kk3dwjg7d"),
                desc.indexOf("https://ai.baidu.com/ai-doc/REFERENCE/kk3dwjg7d"),
                desc.indexOf("https://ai.baidu.com/ai-doc/REFERENCE/kk3dwjg7d") + "https://ai.baidu.com/ai-doc/REFERENCE/kk3dwjg7d".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tv1)!!.text = privacyText
        // LinkMovementMethod makes the URLSpans react to taps; without it, the links are drawn but
        // don't open.
        findViewById<TextView>(R.id.tv1)!!.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_privacy_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    /**
     * Returning null means this screen has no request helper.
     */
    override fun onApiCreate(): Api? {
        return null
    }
}
