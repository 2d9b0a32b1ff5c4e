package com.gartadex.oldpicture.utils

import android.content.Context
import com.gartadex.lib_base.utils.SPUtil

/**
 * Paid is checked first; any non-empty "tryout" value means the try is spent.
 */
object JudgeUtils {
    /** True for a paid user, or while the one free try (SP "tryout") is still unused. */
    fun BackgroundUtils(context: Context): Boolean =
        SPUtil.getString(context, "pay_status", "pay_status_key") == "1" ||
            SPUtil.getString(context, "tryout", "").isEmpty()
}
