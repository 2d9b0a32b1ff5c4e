/*
 * Drives the login and pay screens under Robolectric and checks their toasts and what they leave
 * in shared preferences. Login must refuse an empty number and then store the token that the
 * backend client returns for that number. Pay, for an unpaid signed-in user, must toast a failure,
 * keep pay_status at 0 and stay open.
 */
package com.gartadex.oldpicture

import android.view.View
import android.widget.TextView
import com.contrast.backend.BackendClient
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.oldpicture.activitys.PayActivity
import com.gartadex.oldpicture.activitys.login.LoginActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    /**
     * Each preference file read here keeps its value under the file name plus _key.
     */
    private fun sp(f: String) = SPUtil.getString(app, f, f + "_key")

    @Test
    fun loginNeedsNumberAndStoresToken() {
        val l = buildActivity(LoginActivity::class.java).setup().get()
        val go = l.findViewById<View>(R.id.loginClick)
        go.performClick()
        assertEquals("请输入手机号", toast())
        assertEquals("", sp("apptoken"))
        l.findViewById<TextView>(R.id.phoneEdit).text = "13900000000"
        go.performClick()
        waitUntil { l.isFinishing }
        assertEquals(BackendClient(app).login("13900000000").data, sp("apptoken"))
    }

    @Test
    fun payAnswersUnpaid() {
        signIn(false)
        val p = buildActivity(PayActivity::class.java).setup().get()
        p.findViewById<View>(R.id.payClick).performClick()
        waitUntil { toast() != null }
        assertEquals("支付失败：支付服务不可用", toast())
        assertEquals("0", sp("pay_status"))
        assertFalse(p.isFinishing)
    }
}
