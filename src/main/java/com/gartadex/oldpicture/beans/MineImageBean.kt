package com.gartadex.oldpicture.beans

/** A saved work, by file name. */
data class MineImageBean(val url: String)
