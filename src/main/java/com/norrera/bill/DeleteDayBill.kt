package com.norrera.bill

import common.network.core.ApiClient
import common.utils.core.isTokenInvalid
import common.widget.core.ToastUtil

suspend fun BillStatisticsActivity.deleteDayBill(billId: Long) {
    try {
        val response =  ApiClient(1).createApi().deleteDailyBill(billId)
        if (response.code == 200) {
            ToastUtil.show("删除成功")
            // Delete mode and the refresh flag are cleared before the data is reloaded.
            setSelectingDelete(false)
            setRefreshNeeded(false);
            requestData()
        } else if (response.code.isTokenInvalid(response.message)) {
            onLoginExpired()
        } else {
            ToastUtil.show(response.message)
        }
    } catch (e: Exception) {
        // failures are ignored
    }
}
