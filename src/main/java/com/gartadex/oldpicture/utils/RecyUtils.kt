package com.gartadex.oldpicture.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

object RecyUtils {
    /** Lays [recyclerView] out as a grid of [spanCount] columns. */
    fun setRyLaSpanCount(recyclerView: RecyclerView, context: Context, spanCount: Int) {
        // Replaces any existing layout manager; the grid is vertical by default.
        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
    }
}
