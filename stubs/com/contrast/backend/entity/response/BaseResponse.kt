// Stand-in for the account/VIP backend's reply envelope (the backend is not reachable here).
package com.contrast.backend.entity.response

/** code 0 means success; message is shown to the user. */
class BaseResponse<T>(val code: Int, val message: String, val data: T?)
