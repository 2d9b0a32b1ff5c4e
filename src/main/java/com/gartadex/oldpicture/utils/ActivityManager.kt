package com.gartadex.oldpicture.utils

import android.app.Activity

/** Tracks activities so that sign-out can close them all at once. */
object ActivityManager {
    /**
     * Entries leave only through exit().
     */
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    /** Finishes every tracked activity and forgets them. */
    fun exit() {
        // Finishes in the order the activities were added.
        activities.forEach { it.finish() }
        activities.clear()
    }
}
