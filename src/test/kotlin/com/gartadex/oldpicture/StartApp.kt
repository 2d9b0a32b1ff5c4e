/*
 * Reads the launcher class by name, so the run follows the manifest rather than a fixed class.
 * Texts are gathered depth first from visible views only, and a showing dialog is painted centred
 * over the window on the same canvas.
 */
package com.gartadex.oldpicture

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (see README): starts the manifest's launcher activity with the real App, prints
 * the texts its screen and open dialog show, and writes their screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch)
            .setup().get()
        val root = activity.window.decorView
        // The dialog's decor view is kept only if a dialog is showing, so the window always comes
        // first in views.
        val views = listOfNotNull(root, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView)
        println("started ${activity.javaClass.simpleName}")
        views.forEach { printTexts(it) }
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(shot)
        root.draw(canvas)
        for (dialog in views.drop(1)) {
            // Translating by half the size difference centres the dialog; for example, a 600 wide
            // window and a 400 wide dialog shift it by 100.
            canvas.translate((root.width - dialog.width) / 2f, (root.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        // PNG is lossless, so the quality argument has no effect.
        File("target/start.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/start.png")
    }

    private fun printTexts(view: View) {
        // A hidden view and all its children are skipped, whether it is invisible or gone.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
