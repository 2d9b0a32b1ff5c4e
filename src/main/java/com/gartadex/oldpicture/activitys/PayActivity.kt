package com.gartadex.oldpicture.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.contrast.backend.BackendClient
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.lib_base.utils.ToastUtil
import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.net.Api
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PayActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, PayActivity::class.java))
        }
    }

    /**
     * Asks the billing stand-in to buy VIP; only a paid answer (code 0) sets pay_status to "1",
     * otherwise its message is shown and pay_status is left as it is.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.payClick).setOnClickListener {
            // The purchase call blocks, so it runs on IO; UI work returns to Main.
            lifecycleScope.launch(Dispatchers.IO) {
                // The saved token, "" when not signed in.
                val res = BackendClient(mContext)
                    .purchaseVip(SPUtil.getString(mContext, "apptoken", "apptoken_key"))
                // Once the screen is destroyed, lifecycleScope is cancelled and this step is
                // dropped.
                lifecycleScope.launch(Dispatchers.Main) {
                    // pay_status "1" is the value ControlUtils and JudgeUtils check.
                    if (res.code == 0) {
                        SPUtil.save(mContext, "pay_status", "pay_status_key", "1")
                        ToastUtil.showShort(mContext, "开通成功")
                        finish()
                    } else {
                        ToastUtil.showShort(mContext, res.message)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_pay_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }
}
