package com.gartadex.oldpicture

import android.Manifest
import android.app.Application

import com.contrast.backend.BackendClient
import com.contrast.backend.entity.response.BaseResponse
import com.contrast.backend.entity.response.ObtainUserInfoResponseData
import com.contrast.backend.entity.response.VipStatus
import com.gartadex.lib_base.utils.SPUtil

/**
 * Holds the app-wide values and reaches the account/VIP backend. The backend methods block, so
 * callers run them on Dispatchers.IO.
 */
class App : Application() {
    companion object {
        /**
         * Set in onCreate; reading it before the Application starts throws.
         */
        lateinit var instance: App
        val mPermission = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )

        /** Folder of the saved works (the external cache, which the works screens list). */
        lateinit var ontPutPath: String
    }

    /**
     * Built on the first backend call, not at start-up.
     */
    private val backend by lazy { BackendClient(this) }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Falls back to the internal cache, so the path is always set.
        ontPutPath = (externalCacheDir ?: cacheDir).absolutePath
    }

    private fun token(): String {
        // "" when no one is signed in; that empty token is sent as is.
        return SPUtil.getString(this, "apptoken", "apptoken_key")
    }

    fun obtainVipStatus(): BaseResponse<VipStatus> {
        return backend.obtainVipStatus(token())
    }

    /**
     * Takes the token from the caller, unlike obtainVipStatus and deleteAccount, which read the
     * saved one.
     */
    fun obtainUserInfo(token: String): BaseResponse<ObtainUserInfoResponseData> {
        return backend.obtainUserInfo(token)
    }

    fun editUserInfo(token: String, name: String, avatar: ByteArray, introduction: String): BaseResponse<Any> {
        return backend.editUserInfo(token, name, avatar, introduction)
    }

    fun deleteAccount(): BaseResponse<Any> {
        return backend.deleteAccount(token())
    }
}
