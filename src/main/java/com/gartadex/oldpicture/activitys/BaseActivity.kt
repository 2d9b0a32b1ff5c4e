package com.gartadex.oldpicture.activitys

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar
import com.gartadex.oldpicture.net.Api

/**
 * Sets the layout, then the Api (the screen's own or a default one), then calls onBaseCreate.
 */
abstract class BaseActivity : AppCompatActivity() {
    /**
     * This activity itself, kept for lambdas and callbacks.
     */
    lateinit var mContext: Context
    lateinit var api: Api

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // The layout is set before onBaseCreate, so subclasses can look up views there.
        setContentView(getLayoutId())
        // A null from onApiCreate means a default Api bound to this screen.
        api = onApiCreate() ?: Api(this)
        // Runs on every create, recreation included; savedInstanceState tells them apart.
        onBaseCreate(savedInstanceState)
    }

    abstract fun onBaseCreate(savedInstanceState: Bundle?)

    abstract fun getLayoutId(): Int

    abstract fun getTitleView(): View?

    abstract fun onApiCreate(): Api?

    /** Dark status-bar icons, then the screen's colour. */
    fun setStatusBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        setStatusBarColor()
    }

    /** White status bar unless a screen overrides it. */
    open fun setStatusBarColor() {
        ImmersionBar.with(this).statusBarColor(android.R.color.white).init()
    }
}
