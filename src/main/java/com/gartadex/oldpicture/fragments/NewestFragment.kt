/*
 * Tab with no behaviour of its own: it supplies frg_newest_layout, does nothing in viewCreated,
 * and returns null for both the title view and the Api.
 */
package com.gartadex.oldpicture.fragments

import android.os.Bundle
import android.view.View

import com.gartadex.oldpicture.R
import com.gartadex.oldpicture.net.Api

class NewestFragment : BaseFragment() {
    override fun viewCreated(view: View?, savedInstanceState: Bundle?) {

    }

    override fun getLayoutId(): Int {
        return R.layout.frg_newest_layout
    }

    override fun getTitleView(): View? {
        return null
    }

    override fun onApiCreate(): Api? {
        return null
    }

}
