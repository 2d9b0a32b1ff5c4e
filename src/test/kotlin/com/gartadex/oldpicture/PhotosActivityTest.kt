/*
 * Opens PhotosActivity with "0" and one photo from a bare activity. It answers the activity's
 * first started request with RESULT_CANCELED and expects the activity to finish.
 */
package com.gartadex.oldpicture

import android.app.Activity.RESULT_CANCELED
import com.gartadex.oldpicture.activitys.PhotosActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotosActivityTest {
    @Test
    fun refusedPermissionFinishes() {
        PhotosActivity.startActivity(buildActivity(android.app.Activity::class.java).get(), "0", arrayListOf(photo()))
        val p = buildActivity(PhotosActivity::class.java, nextStarted()).setup().get()
        // The cancelled answer is how a refused permission reaches the screen.
        shadowOf(p).receiveResult(nextStarted(), RESULT_CANCELED, null)
        assertTrue(p.isFinishing)
    }
}
