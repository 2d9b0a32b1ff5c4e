package com.gartadex.oldpicture

import android.app.Activity
import android.os.Message
import android.view.View
import android.widget.ImageView
import com.baidu.aip.imageprocess.AipImageProcess
import com.gartadex.oldpicture.activitys.*
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageToolsTest {
    /** Starts [cls] from the Intent its companion just sent, processes the photo and saves the result. */
    private fun <T : Activity> process(cls: Class<T>): T {
        val a = Robolectric.buildActivity(cls, nextStarted()).setup().get()
        val img = a.findViewById<ImageView>(R.id.bgImg)
        val shown = img.drawable
        a.findViewById<View>(R.id.startClick).performClick()
        waitUntil { img.drawable !== shown }
        val n = savedWorks().size
        a.findViewById<View>(R.id.outClick).performClick()
        waitUntil { savedWorks().size > n && toast() == "以保存至：" + App.ontPutPath }
        return a
    }

    @Test
    fun repair() {
        RepairActivity.startActivity(host, photo())
        process(RepairActivity::class.java)
    }

    @Test
    fun colour() {
        ColourActivity.startActivity(host, photo())
        process(ColourActivity::class.java)
    }

    @Test
    fun distinct() {
        DistinctActivity.startActivity(host, photo())
        process(DistinctActivity::class.java)
    }

    @Test
    fun fog() {
        FogActivity.startActivity(host, photo())
        process(FogActivity::class.java)
    }

    @Test
    fun contrast() {
        ContrastActivity.startActivity(host, photo())
        process(ContrastActivity::class.java)
    }

    @Test
    fun serviceErrorToastsFailure() {
        val err = AipImageProcess("a", "b", "c").colourize(ByteArray(0), hashMapOf())
        ColourActivity.startActivity(host, photo())
        val c = Robolectric.buildActivity(ColourActivity::class.java, nextStarted()).setup().get()
        c.handler.handleMessage(Message.obtain(c.handler, 1, err))
        assertEquals("图片检测失败...请重试", toast())
        DistinctActivity.startActivity(host, photo())
        val d = Robolectric.buildActivity(DistinctActivity::class.java, nextStarted()).setup().get()
        d.handler.handleMessage(Message.obtain(d.handler, 1, err))
        assertEquals("图片检测失败...请重试", toast())
    }
}
