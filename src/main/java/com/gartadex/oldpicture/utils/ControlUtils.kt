package com.gartadex.oldpicture.utils

import android.content.Context
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.oldpicture.activitys.PayActivity
import com.gartadex.oldpicture.activitys.login.LoginActivity

object ControlUtils {
    /**
     * Gate of the paid tools: true only for a signed-in user whose pay_status is "1". Otherwise
     * opens LoginActivity (no token) or PayActivity (unpaid) and returns false.
     */
    fun judge(context: Context): Boolean {
        // Sign-in is checked first, so a signed-out user sees login even when pay_status is "1".
        if (SPUtil.getString(context, "apptoken", "apptoken_key").isEmpty()) {
            LoginActivity.startActivity(context)
            return false
        }
        // Only the exact string "1" counts as paid.
        if (SPUtil.getString(context, "pay_status", "pay_status_key") != "1") {
            PayActivity.startActivity(context)
            return false
        }
        return true
    }
}
