// Stand-in for the account backend's profile reply (the backend is not reachable here).
package com.contrast.backend.entity.response

/** avatar is a local file path. */
data class ObtainUserInfoResponseData(var avatar: String?, var name: String?, var introduction: String?)
