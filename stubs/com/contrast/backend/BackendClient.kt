// Stand-in for the account/VIP backend (not reachable here; sign-in and billing are not rebuilt):
// accounts live in the app's SharedPreferences "contrast_backend", avatars in its files dir.
package com.contrast.backend

import android.content.Context
import com.contrast.backend.entity.response.BaseResponse
import com.contrast.backend.entity.response.ObtainUserInfoResponseData
import com.contrast.backend.entity.response.VipStatus
import java.io.File
import java.util.UUID

/** Keys: "token:<token>" -> phone; "<phone>:token|name|introduction|avatar|vip" per account. */
class BackendClient(context: Context) {
    private val sp = context.getSharedPreferences("contrast_backend", Context.MODE_PRIVATE)
    private val filesDir = context.filesDir

    /** Signs in (or up) by phone; the same phone always gets the same token until deleteAccount. */
    fun login(phone: String): BaseResponse<String> {
        val token = sp.getString("$phone:token", null) ?: UUID.randomUUID().toString().also {
            sp.edit().putString("$phone:token", it).putString("token:$it", phone).apply()
        }
        return BaseResponse(0, "登录成功", token)
    }

    fun obtainUserInfo(token: String) = account<ObtainUserInfoResponseData>(token) { p ->
        BaseResponse(0, "获取成功", ObtainUserInfoResponseData(
            sp.getString("$p:avatar", null), sp.getString("$p:name", null), sp.getString("$p:introduction", null)))
    }

    /** An empty [avatar] keeps the old one; otherwise the bytes replace it under a new file name. */
    fun editUserInfo(token: String, name: String, avatar: ByteArray, introduction: String) = account<Any>(token) { p ->
        val edit = sp.edit().putString("$p:name", name).putString("$p:introduction", introduction)
        if (avatar.isNotEmpty()) {
            sp.getString("$p:avatar", null)?.let { File(it).delete() }
            val file = File(filesDir, "avatar_${System.currentTimeMillis()}.jpg")
            file.writeBytes(avatar)
            edit.putString("$p:avatar", file.absolutePath)
        }
        edit.apply()
        BaseResponse(0, "修改成功", null)
    }

    fun deleteAccount(token: String) = account<Any>(token) { p ->
        sp.getString("$p:avatar", null)?.let { File(it).delete() }
        val edit = sp.edit().remove("token:$token")
        listOf("token", "name", "introduction", "avatar", "vip").forEach { edit.remove("$p:$it") }
        edit.apply()
        BaseResponse(0, "注销成功", null)
    }

    fun obtainVipStatus(token: String) = account(token, VipStatus(false)) { p ->
        BaseResponse(0, "获取成功", VipStatus(sp.getBoolean("$p:vip", false)))
    }

    /** No payment service exists here, so every purchase fails and nobody becomes VIP. */
    fun purchaseVip(token: String) = BaseResponse<Any>(1, "支付失败：支付服务不可用", null)

    /** For tests only. */
    fun setVip(token: String, vip: Boolean) {
        sp.getString("token:$token", null)?.let { sp.edit().putBoolean("$it:vip", vip).apply() }
    }

    /** Runs [block] with the token's phone, or answers "登录已失效" with [orElse] for an unknown token. */
    private fun <T> account(token: String, orElse: T? = null, block: (String) -> BaseResponse<T>) =
        sp.getString("token:$token", null)?.let(block) ?: BaseResponse(1, "登录已失效", orElse)
}
