/*
 * Drives the home screen's tiles and mine icon and checks which screen each one starts. A paid
 * user's repair pick opens repair with the photo path, and an unpaid pick opens payment. A tile
 * without permissions only asks for them through PermissionActivity. The mine icon opens login or
 * the profile screen, depending on sign-in.
 */
package com.gartadex.oldpicture

import android.view.View
import com.gartadex.lib_base.PermissionActivity
import com.gartadex.oldpicture.activitys.*
import com.gartadex.oldpicture.activitys.login.LoginActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    private fun started() = nextStarted()!!.component!!.className

    /**
     * Clears the gallery's double-tap guard before tapping, so the tile's picker isn't dropped.
     */
    private fun View.tapGallery() {
        nextTap()
        performClick()
    }

    @Test
    fun repairTileOpensRepairWithThePickedPhoto() {
        grantAll()
        signIn(paid = true)
        val home = home()
        val path = photo()
        home.findViewById<View>(R.id.repairClick).tapGallery()
        pick(path)
        val started = nextStarted()!!
        assertEquals(RepairActivity::class.java.name, started.component!!.className)
        assertEquals(path, started.getStringExtra("IMGURL"))
    }

    @Test
    fun withoutPermissionsATileOnlyAsksAndDenialToasts() {
        home().findViewById<View>(R.id.colorClick).performClick()
        val ask = nextStarted()!!
        // The request intent carries the app's permission list under PERMISSIONS.
        assertArrayEquals(App.mPermission, ask.getStringArrayExtra("PERMISSIONS"))
        // Nothing else may start until the user answers.
        assertNull(nextStarted())
        shadowOf(app).denyPermissions(*App.mPermission)
        val pa = Robolectric.buildActivity(PermissionActivity::class.java, ask).setup().get()
        val req = shadowOf(pa).lastRequestedPermission
        // Replies to the recorded request with -1 for every permission, the platform's denied
        // value.
        pa.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size) { -1 })
        assertEquals("您没有给予必要权限,功能无法使用", toast())
    }

    @Test
    fun unpaidPickOpensPay() {
        grantAll()
        signIn(paid = false)
        val home = home()
        home.findViewById<View>(R.id.fogClick).tapGallery()
        pick(photo())
        assertEquals(PayActivity::class.java.name, started())
    }

    @Test
    fun mineIconOpensLoginOrMine() {
        val mine = home().findViewById<View>(R.id.mineClick)
        mine.performClick()
        assertEquals(LoginActivity::class.java.name, started())
        signIn(paid = false)
        mine.performClick()
        // Signing in changes where the same tap leads, without rebuilding the screen.
        assertEquals(MineActivity::class.java.name, started())
    }
}
