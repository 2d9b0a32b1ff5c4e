package com.gartadex.oldpicture.utils

import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.gartadex.lib_base.PermissionActivity
import com.gartadex.oldpicture.App

object PermissionUtils {
    fun isGranted(vararg permissions: String): Boolean = permissions.all {
        // Checked against the app context, so it works before any activity exists.
        ContextCompat.checkSelfPermission(App.instance, it) == PackageManager.PERMISSION_GRANTED
    }

    fun permission(vararg permissions: String) = Request(arrayOf(*permissions))

    interface SimpleCallback {
        fun onGranted()
        fun onDenied()
    }

    class Request(private val permissions: Array<String>) {
        private var callback: SimpleCallback? = null

        /**
         * Without a callback the outcome is dropped.
         */
        fun callback(callback: SimpleCallback): Request {
            this.callback = callback
            return this
        }

        /** Asks through PermissionActivity, which reports the outcome to its resultListener. */
        fun request() {
            // The listener is static: a second request before the first ends replaces the first
            // callback.
            PermissionActivity.resultListener = { if (it) callback?.onGranted() else callback?.onDenied() }
            // Started from the application context, hence NEW_TASK.
            App.instance.startActivity(
                Intent(App.instance, PermissionActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("PERMISSIONS", permissions)
            )
        }
    }
}
