package com.norrera.bill

import common.network.core.ApiClient
import app.common.ext.isTokenInvalid
import common.util.core.ToastUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

suspend fun BillStatisticsActivity.deleteDayBill(billId: Long) {
    try {
        val response =  ApiClient(1).create().deleteDailyBill(billId)
        if (response.code == 200) {
            ToastUtil.show("删除成功")
            // Delete mode and the refresh flag are cleared before the data is reloaded.
            selectingDelete = false
            refreshNeeded = false
            requestData()
        } else if (response.code.isTokenInvalid(response.message)) {
            onLoginExpired()
        } else {
            ToastUtil.show(response.message)
        }
    } catch (e: Exception) {
        // a failure shows its exception text; a cancellation goes on up
        if (e is CancellationException) throw e
        ToastUtil.show(e.toString())
    }
}

/** The block BillStatisticsActivity launches to delete a whole day of bills. */
fun DeleteDayBill(billId: Long, activity: BillStatisticsActivity): suspend CoroutineScope.() -> Unit =
    { activity.deleteDayBill(billId) }
