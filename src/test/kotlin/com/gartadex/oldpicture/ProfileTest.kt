/*
 * Checks the profile as MineFragment and EditMineDataActivity show and change it. profile signs in
 * unpaid and stores name Ann and introduction Hi through the backend client. The screens load
 * these in the background, so the tests wait for the fields to fill. Editing must save Bob and Yo
 * to the backend and finish, and logout must empty the token, remove the account and return home.
 */
package com.gartadex.oldpicture

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.contrast.backend.BackendClient
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.oldpicture.activitys.*
import com.gartadex.oldpicture.fragments.MineFragment
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Returns the token, so tests can query the backend for the same account.
     */
    private fun profile(): String {
        val t = signIn(false)
        BackendClient(app).editUserInfo(t, "Ann", ByteArray(0), "Hi")
        return t
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun mineFragmentShowsProfile() {
        profile()
        val a = buildActivity(FragmentActivity::class.java).setup().get()
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, MineFragment()).commitNow()
        val v = a.window.decorView
        // The name arrives after a background load, so it is polled; the introduction is expected
        // to be set by then.
        waitUntil { v.text(R.id.mineNameTv) == "Ann" }
        assertEquals("Hi", v.text(R.id.mineInfoTv))
    }

    @Test
    fun editSavesProfileAndLogoutDeletesAccount() {
        val t = profile()
        fun open() = buildActivity(EditMineDataActivity::class.java).setup().get()
        val e = open()
        val v = e.window.decorView
        waitUntil { v.text(R.id.usernameEdit) == "Ann" }
        assertEquals("Hi", v.text(R.id.signatureEdit))
        e.findViewById<TextView>(R.id.usernameEdit).text = "Bob"
        e.findViewById<TextView>(R.id.signatureEdit).text = "Yo"
        v.findViewById<View>(R.id.saveClick).performClick()
        waitUntil { e.isFinishing }
        assertEquals("修改成功", toast())
        val d = BackendClient(app).obtainUserInfo(t).data!!
        assertEquals("Bob" to "Yo", d.name to d.introduction)
        open().findViewById<View>(R.id.logoutClick).performClick()
        waitUntil { SPUtil.getString(app, "apptoken", "apptoken_key") == "" }
        // After logout, the backend has no data for the old token.
        assertNull(BackendClient(app).obtainUserInfo(t).data)
        assertEquals(HomeActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
