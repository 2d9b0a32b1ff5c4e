// Stand-in for the VIP backend's membership reply (the backend is not reachable here).
package com.contrast.backend.entity.response

class VipStatus(val isVip: Boolean)
