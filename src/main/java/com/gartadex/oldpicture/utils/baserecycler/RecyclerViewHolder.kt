/*
 * Wraps a RecyclerView item view and finds its children by id, typed by the caller.
 */
package com.gartadex.oldpicture.utils.baserecycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun <V : View> findViewById(id: Int): V? = itemView.findViewById(id)
}
