package com.gartadex.oldpicture.beans

/**
 * Has no members; instances carry no data.
 */
class HomeBean
