/*
 * Checks the two access gates directly. ControlUtils.judge refuses and starts login when signed
 * out, refuses and starts payment when unpaid, and passes without starting anything when paid.
 * JudgeUtils.BackgroundUtils allows use until the tryout preference is 1, then allows it again
 * once pay_status is 1. SPUtil stores null as an empty string.
 */
package com.gartadex.oldpicture

import android.app.Activity
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.oldpicture.activitys.PayActivity
import com.gartadex.oldpicture.activitys.login.LoginActivity
import com.gartadex.oldpicture.utils.ControlUtils
import com.gartadex.oldpicture.utils.JudgeUtils
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GatesTest {
    @Test
    fun judgeSendsToLoginThenPayAndLetsPaidThrough() {
        val ctx = host
        // The host activity is the context here, so the screens it starts are recorded for
        // nextStarted.
        assertFalse(ControlUtils.judge(ctx))
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        signIn(paid = false)
        assertFalse(ControlUtils.judge(ctx))
        assertEquals(PayActivity::class.java.name, nextStarted()!!.component!!.className)
        signIn(paid = true)
        assertTrue(ControlUtils.judge(ctx))
        // A passing check must start nothing at all.
        assertNull(nextStarted())
    }

    @Test
    fun freeTryGateAndSPUtil() {
        assertEquals("", SPUtil.getString(app, "tryout", ""))
        assertTrue(JudgeUtils.BackgroundUtils(app))
        SPUtil.save(app, "tryout", "", "1")
        assertFalse(JudgeUtils.BackgroundUtils(app))
        SPUtil.save(app, "pay_status", "pay_status_key", "1")
        assertTrue(JudgeUtils.BackgroundUtils(app))
        SPUtil.save(app, "pay_status", "pay_status_key", null)
        assertEquals("", SPUtil.getString(app, "pay_status", "pay_status_key"))
    }
}
