/*
 * Shows the user's profile together with a list of setting rows. viewCreated binds the avatar and
 * each row to an action: editing the profile, clearing the internal cache with a toast, opening
 * feedback, opening the version screen, and calling PackageUtils with the app's own package name.
 * Each onResume calls initData, which reads a stored token through SPUtil and fetches user info on
 * the IO dispatcher through App.instance. It then switches to the main dispatcher to fill in the
 * avatar, name and introduction, and leaves any view whose field is empty as it was. Once
 * permissions are granted, initData also makes sure the output directory at App.ontPutPath exists.
 */
package com.gartadex.oldpicture.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.gartadex.lib_base.utils.SPUtil
import com.gartadex.lib_base.utils.ToastUtil
import com.gartadex.oldpicture.App
import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.activitys.EditMineDataActivity
import com.gartadex.oldpicture.activitys.FeedBackActivity
import com.gartadex.oldpicture.activitys.VersionActivity
import com.gartadex.oldpicture.net.Api
import com.gartadex.oldpicture.utils.CacheUtils
import com.gartadex.oldpicture.utils.PackageUtils
import com.gartadex.oldpicture.utils.PermissionUtils
import com.gartadex.oldpicture.utils.baserecycler.GlideUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MineFragment : BaseFragment() {
    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.mineHeadImg).setOnClickListener {
            EditMineDataActivity.startActivity(mContext)
        }

        requireView().findViewById<LinearLayout>(R.id.clearClick).setOnClickListener {
            CacheUtils.cleanInternalCache(mContext)
            ToastUtil.showShort(mContext, "清理成功")
        }

        requireView().findViewById<LinearLayout>(R.id.feedBackClick).setOnClickListener {
            FeedBackActivity.startActivity(mContext)
        }

        requireView().findViewById<LinearLayout>(R.id.aboutUsClick).setOnClickListener {
            VersionActivity.startActivity(mContext)
        }

        requireView().findViewById<LinearLayout>(R.id.encourageClick).setOnClickListener {
            PackageUtils.startPackageName(mContext, PackageUtils.getPackName(mContext), "")
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.frg_mine_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    /**
     * The profile is reloaded on each resume, so it shows fresh data after the user returns from
     * EditMineDataActivity.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initData() {
        val apptoken = SPUtil.getString(mContext, "apptoken", "apptoken_key")
        lifecycleScope.launch(Dispatchers.IO) {
            // The user-info request runs on an IO worker thread, off the main thread.
            val obtainUserInfo = App.instance.obtainUserInfo(apptoken)
            // A missing payload yields null here, and the checks below then leave
            // the views unchanged.
            val data = obtainUserInfo.data
            // View updates must run on the main thread, so a second coroutine is started on
            // Dispatchers.Main. requireView() throws if the view is already destroyed by the time
            // this coroutine runs.
            lifecycleScope.launch(Dispatchers.Main) {
                if (!TextUtils.isEmpty(data?.avatar)) {
                    GlideUtils.loadCircleImage(
                        requireView().findViewById<ImageView>(R.id.mineHeadImg),
                        data?.avatar
                    )
                }
                if (!TextUtils.isEmpty(data?.name)) {
                    requireView().findViewById<TextView>(R.id.mineNameTv).text = data?.name
                }

                if (!TextUtils.isEmpty(data?.introduction)) {
                    requireView().findViewById<TextView>(R.id.mineInfoTv).text = data?.introduction
                }
            }
        }

        // The directory is only created when PermissionUtils reports the permissions in
        // App.mPermission as granted; if they are not, the check runs again on the next onResume.
        if (PermissionUtils.isGranted(*App.mPermission)) {
            lifecycleScope.launch(Dispatchers.IO) {
                val file = File(App.ontPutPath)
                // mkdirs also creates any missing parent directories.
                if (!file.exists()){
                    file.mkdirs()
                }
            }
        }
    }

    override fun onApiCreate(): Api? {
        // Each call returns a new Api built on this fragment's context.
        return Api(mContext)
    }
}
