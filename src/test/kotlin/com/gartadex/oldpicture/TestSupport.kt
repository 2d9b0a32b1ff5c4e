package com.gartadex.oldpicture

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.contrast.backend.BackendClient
import com.gartadex.lib_base.utils.SPUtil
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** What the tests share: the app, photos they make, the gallery's answer, sign-in and waiting. */
val app: App get() = RuntimeEnvironment.getApplication() as App

/** Writes a w x h JPEG of colour bands into externalCacheDir and returns its path. */
fun photo(name: String = "photo.jpg", w: Int = 120, h: Int = 90): String {
    val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    // Colour bands give the JPEG real content: red grows with x, green with y; at x=60 of w=120,
    // red is 60*255/120 = 127.
    for (x in 0 until w) for (y in 0 until h) bitmap.setPixel(x, y, Color.rgb(x * 255 / w, y * 255 / h, 128))
    val file = File(app.externalCacheDir, name)
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    return file.absolutePath
}

/** PictureSelector drops a gallery opened within 800 ms (real time) of the last: call before each such tap. */
fun nextTap() = DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)

/** A plain screen to start others from, as the app's screens do (the Application can't without NEW_TASK). */
val host: Activity get() = Robolectric.buildActivity(Activity::class.java).setup().get()

/** The gallery's answer: the listener that the last PictureSelector.forResult registered gets [path]. */
fun pick(path: String, qPath: String? = path) = PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply {
    // Every path field holds [path], so the app finds it whichever it reads; qPath null leaves
    // androidQToPath empty.
    this.path = path; cutPath = path; realPath = path; androidQToPath = qPath
}))

/**
 * Grants every permission listed in App.mPermission.
 */
fun grantAll() = shadowOf(app).grantPermissions(*App.mPermission)

/** Signs a user in through the backend stand-in; [paid] makes the account VIP there and in SP. */
fun signIn(paid: Boolean): String {
    val backend = BackendClient(app)
    // The same number each time, so repeated sign-ins address one account.
    val token = backend.login("13800000000").data!!
    backend.setVip(token, paid)
    SPUtil.save(app, "apptoken", "apptoken_key", token)
    // SP mirrors the backend: "1" paid, "0" unpaid.
    SPUtil.save(app, "pay_status", "pay_status_key", if (paid) "1" else "0")
    return token
}

/** The latest activity started and not yet taken (each call takes one, newest first). */
fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

/**
 * Text of the newest toast, or null if none was shown.
 */
fun toast(): String? = ShadowToast.getTextOfLatestToast()

/** Runs the main looper until [done] holds, while IO coroutines and worker threads finish. */
fun waitUntil(done: () -> Boolean) {
    // A 10 s cap, so a condition that never holds fails with "timed out" instead of hanging.
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Sleeping lets worker threads progress before the main looper runs what they posted.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The files saved under App.ontPutPath. */
fun savedWorks(): List<File> = File(App.ontPutPath).listFiles()?.filter { it.name.endsWith(".jpg") }.orEmpty()
