package com.gartadex.oldpicture.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.gartadex.lib_base.utils.ToastUtil

object PackageUtils {
    /** Opens [packageName]'s market page, in [marketPackage] when given. */
    fun startPackageName(context: Context, packageName: String, marketPackage: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
        // An empty marketPackage lets the system choose a market app.
        if (marketPackage.isNotEmpty()) intent.setPackage(marketPackage)
        // NEW_TASK lets this start from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // With no market app installed, startActivity throws and a toast is shown instead.
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.showShort(context, "未找到应用市场")
        }
    }

    fun getPackName(context: Context): String = context.packageName
}
