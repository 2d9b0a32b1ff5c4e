// Stand-in for XBanner's banner item base class (library not available here).
package com.stx.xhb.xbanner.entity

abstract class SimpleBannerInfo
