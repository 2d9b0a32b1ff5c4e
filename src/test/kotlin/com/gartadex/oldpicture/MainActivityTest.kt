/*
 * Launches MainActivity as the manifest's launcher and checks its first-run dialog, its tabs and
 * the back key. The dialog's text carries clickable spans that open PrivacyActivity on different
 * pages. Agreeing stores 1 in the one preference, so a second launch leaves the dialog closed. The
 * mine tab without a token must start login while keeping the home tab checked.
 */
package com.gartadex.oldpicture

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.oldpicture.activitys.PrivacyActivity
import com.gartadex.oldpicture.activitys.login.LoginActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Also asserts that MainActivity is the launcher activity.
     */
    private fun main(): MainActivity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    }

    private fun open(tv: TextView, at: Int): PrivacyActivity {
        (tv.text as Spanned).getSpans(at, at + 6, ClickableSpan::class.java).single().onClick(tv)
        return Robolectric.buildActivity(PrivacyActivity::class.java, nextStarted()).setup().get()
    }

    private fun PrivacyActivity.shows(title: String, tv: Int) {
        assertEquals(title, findViewById<TextView>(R.id.titleTv).text.toString())
        assertEquals(View.VISIBLE, findViewById<View>(tv).visibility)
    }

    @Test
    fun policyLinksOpenTheirPages() {
        main()
        val tv = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.content)
        // Offsets 15 and 8 fall inside the two links of the dialog text, and each link opens its
        // own page title and text view.
        open(tv, 15).shows("隐私政策", R.id.tv1)
        open(tv, 8).shows("用户协议", R.id.tv2)
    }

    @Test
    fun agreeStoresOneAndCloses() {
        main()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.ok_click).performClick()
        assertEquals("1", SPUtil.getString(app, "one", "one_key"))
        assertFalse(dialog.isShowing)
        main()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun mineTabWithoutTokenOpensLoginAndKeepsHome() {
        val main = main()
        main.findViewById<View>(R.id.mineRb).performClick()
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(main.findViewById<RadioButton>(R.id.homeRb).isChecked)
    }

    @Test
    fun backTwiceWithin3sFinishes() {
        val main = main()
        val back = { main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)) }
        back()
        // Three seconds pass between the first two presses, so the second press counts as a first
        // press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        back()
        assertFalse(main.isFinishing)
        // A press soon after the previous one finishes the activity.
        back()
        assertTrue(main.isFinishing)
    }
}
