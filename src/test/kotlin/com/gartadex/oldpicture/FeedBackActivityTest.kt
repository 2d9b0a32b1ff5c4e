/*
 * Walks the feedback form through its three submit outcomes: no phone, then phone but no content,
 * then both. Each outcome must show its own toast, and the screen may close only after the last.
 */
package com.gartadex.oldpicture

import android.view.View
import android.widget.TextView
import com.gartadex.oldpicture.activitys.FeedBackActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeedBackActivityTest {
    @Test
    fun submitChecksPhoneThenContent() {
        val f = buildActivity(FeedBackActivity::class.java).setup().get()
        val send = f.findViewById<View>(R.id.submitBtn)
        send.performClick()
        assertEquals("请输入手机号", toast())
        f.findViewById<TextView>(R.id.phoneEt).text = "13800000000"
        send.performClick()
        assertEquals("请输入您宝贵的意见", toast())
        // The screen must stay open while a field is still empty.
        assertFalse(f.isFinishing)
        f.findViewById<TextView>(R.id.contentEt).text = "ok"
        send.performClick()
        assertEquals("提交成功", toast())
        assertTrue(f.isFinishing)
    }
}
