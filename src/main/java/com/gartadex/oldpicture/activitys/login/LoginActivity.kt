package com.gartadex.oldpicture.activitys.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.contrast.backend.BackendClient
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.lib_base.utils.ToastUtil
import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.activitys.BaseActivity
import com.gartadex.oldpicture.net.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    /**
     * Signs in with the phone number through the backend stand-in; the token it returns is what
     * the other screens read from SP apptoken/apptoken_key.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.loginClick).setOnClickListener {
            val phone = findViewById<EditText>(R.id.phoneEdit).text.toString()
            // Only emptiness is checked; the number is sent as typed.
            if (phone.isEmpty()) {
                ToastUtil.showShort(mContext, "请输入手机号")
                return@setOnClickListener
            }
            lifecycleScope.launch(Dispatchers.IO) {
                // Blocking call, kept off the main thread.
                val res = BackendClient(mContext).login(phone)
                lifecycleScope.launch(Dispatchers.Main) {
                    // Success is judged by a non-empty token in data, not by the response code.
                    val token = res.data
                    if (token.isNullOrEmpty()) {
                        ToastUtil.showShort(mContext, res.message)
                    } else {
                        // App.token and ControlUtils read this key; pay_status is left untouched.
                        SPUtil.save(mContext, "apptoken", "apptoken_key", token)
                        ToastUtil.showShort(mContext, "登录成功")
                        finish()
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_login_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }
}
