package com.norrera.bill.home

import common.network.core.ApiClient
import common.util.core.DeviceUtil
import common.util.core.PrefsUtil
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches a login token for this device and stores it; any failure, including a non-200 code,
 * leaves the stored token unchanged.
 */
suspend fun getToken(map: Map<String, Any>) {
    try {
        val apiService = ApiClient(1).create()
        val androidId = DeviceUtil.getUniqueDeviceId()
        val res = apiService.registerOrGetTourist(map, androidId)
        if (res.code == 200 && res.data != null) {
            PrefsUtil.put("login_token", res.data!!.token)
        }
    } catch (e: Exception) {
        // a failed token refresh is ignored
    }
}

/** The block the bill tab launches to fetch a tourist token after an expired login. */
fun RequestLoginCoroutine(map: Map<String, Any>): suspend CoroutineScope.() -> Unit = { getToken(map) }
