/*
 * Hosts four tabbed fragments in one container, switched by radio buttons, and shows a consent
 * dialog for the user agreement and privacy policy until the user accepts it. onBaseCreate runs
 * initView, initDialog and initClick in that order, so the home tab is already on screen before
 * the tab listeners are attached. Preference values under the one, apptoken and pay_status keys
 * drive this screen: they record consent, send an unsigned-in user to login from the last tab, and
 * cache the VIP flag fetched in the background. Leaving the screen needs two back presses within
 * three seconds.
 */
package com.gartadex.oldpicture

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.oldpicture.activitys.BaseActivity
import com.gartadex.oldpicture.activitys.PrivacyActivity
import com.gartadex.oldpicture.activitys.login.LoginActivity
import com.gartadex.oldpicture.fragments.HomeFragment
import com.gartadex.oldpicture.fragments.MineFragment
import com.gartadex.oldpicture.fragments.ShareFragment
import com.gartadex.oldpicture.fragments.VideoFragment
import com.gartadex.oldpicture.net.Api
import com.gartadex.oldpicture.utils.ActivityManager
import com.gartadex.oldpicture.utils.dialog.PopUpDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : BaseActivity() {

    /**
     * Set by the first back press and cleared 3000 ms later, so only a second press inside that
     * window finishes the activity.
     */
    private var hasPressedBack = false
    /**
     * Each fragment stays null until its tab is first shown, and is then kept and reused rather
     * than recreated.
     */
    private var mHomeFragment: HomeFragment?=null
    private var mVideoFragment: VideoFragment?=null
    private var mShareFragment: ShareFragment?=null
    private var mMineFragment: MineFragment?=null
    private var dialog: Dialog? = null
    /**
     * The span offsets in initDialog count characters of this text, so editing its wording means
     * moving those offsets too.
     */
    private val content = "请您先阅读并知悉《用户协议》与《隐私政策》，我们会严格按照协议为您提供服务，保护您的信息安全。点击“同意”即表示您已阅读并同意所有条款,可以继续使用我们的产品与服务，感谢您的理解与支持"

    companion object{
        fun startActivity(context: Context){
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        initView()
        initDialog()
        initClick()
    }

    private fun initClick() {
        findViewById<RadioButton>(R.id.homeRb).setOnClickListener {
            setFragment(0)
        }
        findViewById<RadioButton>(R.id.videoRb).setOnClickListener {
            setFragment(1)
        }
        findViewById<RadioButton>(R.id.shareRb).setOnClickListener {
            setFragment(2)
        }
        findViewById<RadioButton>(R.id.mineRb).setOnClickListener {
            setFragment(3)
        }
    }

    private fun initView() {
        ActivityManager.addActivity(this)
        ImmersionBar.with(this).init()
        setStatusBar()
        setFragment(0)
        if("0" == SPUtil.getString(mContext,"one","one_key")){
            dialog!!.show()
        }
        // The VIP lookup runs on the IO dispatcher and stores "1" or "0" under pay_status for
        // other code to read, so nothing here waits on it.
        lifecycleScope.launch(Dispatchers.IO){
            val obtainVipStatus = App.instance.obtainVipStatus()
            if(obtainVipStatus.data!!.isVip){
                SPUtil.save(mContext,"pay_status", "pay_status_key", "1")
            }else{
                SPUtil.save(mContext,"pay_status", "pay_status_key","0")
            }
        }
    }

    private fun initDialog() {
        dialog = PopUpDialog.btmWrapLog(mContext, R.layout.popup_policy, Gravity.CENTER)
        // Once the user has agreed ("1" under the one key), the dialog is not shown again.
        if ("1" != SPUtil.getString(mContext, "one", "one_key")) dialog!!.show()
        // These views come from the popup_policy layout, so its ids must include content, no_click
        // and ok_click.
        val policy = dialog!!.findViewById<TextView>(R.id.content)
        val no_click = dialog!!.findViewById<Button>(R.id.no_click)
        val ok_click = dialog!!.findViewById<Button>(R.id.ok_click)
        val ssb = SpannableStringBuilder()
        ssb.append(content)
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The argument picks the page: 1 for the user agreement, 0 for the privacy policy.
                PrivacyActivity.startActivity(mContext, 1)
            }
        }
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                PrivacyActivity.startActivity(mContext, 0)
            }
        }
        // Ranges are end-exclusive: 8 to 14 covers the first bracketed title with its brackets,
        // and 15 to 21 covers the second, leaving the joining character at 14 unlinked.
        ssb.setSpan(clickableSpan1, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(clickableSpan2, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        policy.text = ssb
        val colorSpan1 = ForegroundColorSpan(Color.BLUE)
        val colorSpan2 = ForegroundColorSpan(Color.BLUE)
        ssb.setSpan(colorSpan1, 8, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(colorSpan2, 15, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod is what turns taps on the clickable spans into onClick calls; without
        // it the links show but do nothing.
        policy.movementMethod = LinkMovementMethod.getInstance()
        // Assigned again once the colour spans are added, so the displayed text carries both the
        // links and the blue colour.
        policy.text = ssb
        // Declining only closes the dialog and saves nothing, so the stored consent value stays
        // unchanged.
        no_click.setOnClickListener {
            dialog!!.dismiss()
        }
        ok_click.setOnClickListener {
            SPUtil.save(mContext,"one", "one_key", "1")
            dialog!!.dismiss()
        }
    }

    /**
     * Every fragment already created is hidden first, and then the chosen one is shown, or created
     * and added on its first use; an index outside 0 to 3 leaves all of them hidden.
     */
    private fun setFragment(indexId: Int) {
        val ft = supportFragmentManager.beginTransaction()

        mHomeFragment?.let {
            ft.hide(it)
        }
        mVideoFragment?.let {
            ft.hide(it)
        }
        mShareFragment?.let {
            ft.hide(it)
        }
        mMineFragment?.let {
            ft.hide(it)
        }
        // With no stored token, tab 3 opens login instead: home is checked again and shown. For
        // example, tapping mine while signed out starts LoginActivity and leaves the home tab on
        // screen.
        if(indexId == 3 && TextUtils.isEmpty(SPUtil.getString(mContext,"apptoken","apptoken_key"))){
            LoginActivity.startActivity(mContext)
            val homeRb = findViewById<RadioButton>(R.id.homeRb)
            homeRb.isChecked = true
            if(null == mHomeFragment){
                mHomeFragment = HomeFragment()
                ft.add(R.id.main_frg,mHomeFragment !!)
            }else{
                ft.show(mHomeFragment !!)
            }
            ft.commit()
            return
        }
        when(indexId){
            0->{
                if(null == mHomeFragment){
                    mHomeFragment = HomeFragment()
                    ft.add(R.id.main_frg,mHomeFragment !!)
                }else{
                    ft.show(mHomeFragment !!)
                }
            }
            1->{
                if(null == mVideoFragment){
                    mVideoFragment = VideoFragment()
                    ft.add(R.id.main_frg,mVideoFragment !!)
                }else{
                    ft.show(mVideoFragment !!)
                }
            }
            2->{
                if(null == mShareFragment){
                    mShareFragment = ShareFragment()
                    ft.add(R.id.main_frg,mShareFragment !!)
                }else{
                    ft.show(mShareFragment !!)
                }
            }
            3->{
                if(null == mMineFragment){
                    mMineFragment = MineFragment()
                    ft.add(R.id.main_frg,mMineFragment !!)
                }else{
                    ft.show(mMineFragment !!)
                }
            }

        }
        ft.commit()
    }
    /**
     * Both branches return true to consume the back key; only other keys reach the base handler.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasPressedBack) {
                // 如果用户已经按过一次退回键，退出应用程序
                finish()
                return true
            } else {
                hasPressedBack = true
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_LONG).show()
                // The delayed reset makes the second press count only within 3000 ms; a later
                // press starts over with a new toast.
                Handler().postDelayed({
                    hasPressedBack = false
                }, 3000) // 3秒后取消标志位
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
    /**
     * Each call builds a new Api bound to this activity's context.
     */
    override fun onApiCreate(): Api? {
        return Api(mContext)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_main_layout
    }

    override fun getTitleView(): View? {
        return null
    }
}
