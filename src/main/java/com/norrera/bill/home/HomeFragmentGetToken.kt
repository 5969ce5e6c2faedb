package com.norrera.bill.home

import app.net.core.CookbookStep
import app.util.core.DeviceUtil
import app.util.core.PrefsUtil

/**
 * Fetches a login token for this device and stores it; any failure, including a non-200 code,
 * leaves the stored token unchanged.
 */
suspend fun HomeFragment.getToken(map: Map<String, Any>) {
    try {
        val apiService = CookbookStep(1).getService()
        val androidId = DeviceUtil.getUniqueDeviceId()
        val res = apiService.getToken(map, androidId)
        if (res.code == 200 && res.data != null) {
            PrefsUtil.put("login_token", res.data!!.token)
        }
    } catch (e: Exception) {
        // a failed token refresh is ignored
    }
}
