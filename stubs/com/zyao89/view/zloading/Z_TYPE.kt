// Stand-in for ZLoading's animation types (library not available here).
package com.zyao89.view.zloading

/**
 * ZLoading defines many more types; only this one exists here.
 */
enum class Z_TYPE { STAR_LOADING }
