package com.norrera.bill

import common.auth.core.isLoginExpired
import common.network.core.ApiRetrofit
import common.ui.core.ToastUtil

suspend fun deleteBillCoroutine(activity: BillStatisticsActivity, billId: Long) {
    // Exceptions are swallowed, so a failed request shows no message and leaves the list as it
    // was.
    try {
        val response =
            ApiRetrofit(1).getAccountBookApi().deleteAccountBook(billId)
        if (response.code == 200) {
            ToastUtil.showToast("删除成功")
            // Selection mode is cleared before the reload, so the refreshed list leaves delete
            // mode.
            activity.setSelectingDelete(false)
            activity.setRefreshNeeded(false)
            activity.requestData()
        } else {
            if (isLoginExpired(response.code, response.message)) {
                activity.onLoginExpired()
            } else {
                ToastUtil.showToast(response.message)
            }
        }
    } catch (e: Exception) {
    }
}
