package com.gartadex.lib_base.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager for zoomable pages: a multi-touch gesture ending inside PhotoView can make the pager's
 * intercept throw "pointerIndex out of range", which is ignored here.
 */
class ViewPagerFixed(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * Only IllegalArgumentException is swallowed; other errors still propagate.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // False means no intercept, so the event stays with the child page.
            false
        }
    }
}
