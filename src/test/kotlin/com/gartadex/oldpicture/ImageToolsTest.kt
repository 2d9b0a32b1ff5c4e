/*
 * Runs each photo tool screen through start, processing and saving, and checks how failures are
 * reported. process builds the screen from the intent its companion sent and taps start. It waits
 * for the shown drawable to change, then taps save and waits for a new file plus the saved-path
 * toast. The failure tests feed a service error into the handler or into definitionImg, save
 * before processing, or point IMGURL at a missing file. Each expects the failure toast, or no
 * toast, with the latest dialog closed.
 */
package com.gartadex.oldpicture

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.ImageView
import com.baidu.aip.imageprocess.AipImageProcess
import com.gartadex.oldpicture.activitys.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ImageToolsTest {
    /** Starts [cls] from the Intent its companion just sent, processes the photo and saves the result. */
    private fun <T : Activity> process(cls: Class<T>): T {
        val a = Robolectric.buildActivity(cls, nextStarted()).setup().get()
        val img = a.findViewById<ImageView>(R.id.bgImg)
        val shown = img.drawable
        a.findViewById<View>(R.id.startClick).performClick()
        // Processing ends off the main thread, so the test polls until a different drawable object
        // has replaced the first one.
        waitUntil { img.drawable !== shown }
        val n = savedWorks().size
        a.findViewById<View>(R.id.outClick).performClick()
        // Both conditions are needed: the file count shows the save finished, and the toast shows
        // it was reported.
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
        // The service client's answer to an empty image is the error reply that each screen below
        // receives.
        val err = AipImageProcess("a", "b", "c").colourize(ByteArray(0), hashMapOf())
        ColourActivity.startActivity(host, photo())
        val c = Robolectric.buildActivity(ColourActivity::class.java, nextStarted()).setup().get()
        c.findViewById<View>(R.id.startClick).performClick()
        // A message with what 1 and the error object is delivered straight to the screen's
        // handler.
        c.handler.handleMessage(Message.obtain(c.handler, 1, err))
        assertEquals("图片检测失败...请重试", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        DistinctActivity.startActivity(host, photo())
        val d = Robolectric.buildActivity(DistinctActivity::class.java, nextStarted()).setup().get()
        d.findViewById<View>(R.id.startClick).performClick()
        d.handler.handleMessage(Message.obtain(d.handler, 1, err))
        assertEquals("图片检测失败...请重试", toast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        RepairActivity.startActivity(host, photo())
        val r = Robolectric.buildActivity(RepairActivity::class.java, nextStarted()).setup().get()
        r.lodingDialog!!.show()
        // Clears earlier toasts, so the wait below can only match the one that definitionImg
        // causes.
        ShadowToast.reset()
        r.definitionImg(err)
        waitUntil { toast() == "图片检测失败...请重试" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /** Native graphics, so that a missing file decodes to null as on a device. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun unreadablePhotoOrEarlySaveReportsNoSuccess() {
        DistinctActivity.startActivity(host, photo())
        Robolectric.buildActivity(DistinctActivity::class.java, nextStarted()).setup().get()
            .findViewById<View>(R.id.outClick).performClick()
        // Gives a background save time to run, so the lack of a toast isn't just a check made too
        // early.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(toast())
        for (cls in listOf(RepairActivity::class.java, ColourActivity::class.java, DistinctActivity::class.java)) {
            // The photo path is sent under IMGURL, here to a file that does not exist.
            val a = Robolectric.buildActivity(cls, Intent(app, cls).putExtra("IMGURL", "${app.cacheDir}/missing.jpg")).setup().get()
            a.findViewById<View>(R.id.startClick).performClick()
            assertEquals("图片检测失败...请重试", toast())
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        }
    }
}
