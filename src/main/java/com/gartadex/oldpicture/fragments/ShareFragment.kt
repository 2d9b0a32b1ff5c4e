/*
 * Placeholder tab: it inflates frg_template_layout, leaves viewCreated empty, and supplies neither
 * a title view nor an Api, since both methods return null.
 */
package com.gartadex.oldpicture.fragments

import android.os.Bundle
import android.view.View

import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.net.Api

class ShareFragment : BaseFragment() {
    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.frg_template_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }

}
