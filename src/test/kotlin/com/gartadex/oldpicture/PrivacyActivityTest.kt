/*
 * Opens PrivacyActivity on page 0 and checks the links in its first text view. Each URLSpan must
 * cover exactly its own URL text, the URLs must be the four listed, and the back button must close
 * the screen.
 */
package com.gartadex.oldpicture

import android.app.Activity
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.gartadex.oldpicture.activitys.PrivacyActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrivacyActivityTest {
    @Test
    fun privacyPageLinksTheFourUrlsAndBackCloses() {
        PrivacyActivity.startActivity(host, 0)
        val page = Robolectric.buildActivity(PrivacyActivity::class.java, nextStarted()).setup().get()
        val text = page.findViewById<TextView>(R.id.tv1).text as Spanned
        val links = text.getSpans(0, text.length, URLSpan::class.java)
        // A span covering more or less than its URL would let the shown text and the link target
        // differ.
        links.forEach { assertEquals(it.url, text.substring(text.getSpanStart(it), text.getSpanEnd(it))) }
        assertEquals(setOf("https://partner.toutiao.com/privacy", "https://opendocs.alipay.com/open/54/01g6qm",
            "https://payapp.weixin.qq.com/summeract/gdpr/home", "https://ai.baidu.com/ai-doc/REFERENCE/kk3dwjg7d"),
            links.map { it.url }.toSet())
        page.findViewById<View>(R.id.backClick).performClick()
        assertTrue(page.isFinishing)
    }
}
