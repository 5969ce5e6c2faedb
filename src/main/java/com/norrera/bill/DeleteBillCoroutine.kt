package com.norrera.bill

import app.common.ext.isLoginExpired
import common.network.core.ApiClient
import common.util.core.ToastUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Deletes one bill on the backend for the bill tab (HomeFragment) and BillStatisticsActivity
 * alike: onDeleted is the screen's reload, onLoginExpired its answer to an expired login.
 */
suspend fun deleteBillCoroutine(billId: Long, onDeleted: () -> Unit, onLoginExpired: () -> Unit) {
    // A failed request shows its exception text and leaves the list as it was; a cancellation
    // goes on up.
    try {
        val response =
            ApiClient(1).create().deleteAccountBook(billId)
        if (response.code == 200) {
            ToastUtil.showToast("删除成功")
            onDeleted()
        } else {
            if (isLoginExpired(response.code, response.message)) {
                onLoginExpired()
            } else {
                ToastUtil.showToast(response.message)
            }
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        ToastUtil.showToast(e.toString())
    }
}

/** The block BillStatisticsActivity launches to delete one bill. */
fun DeleteBillCoroutine(billId: Long, activity: BillStatisticsActivity): suspend CoroutineScope.() -> Unit = {
    deleteBillCoroutine(billId, {
        // Selection mode is cleared before the reload, so the refreshed list leaves delete
        // mode.
        activity.selectingDelete = false
        activity.refreshNeeded = false
        activity.requestData()
    }, activity::onLoginExpired)
}

/** The block the bill tab launches to delete one bill. */
fun DeleteBillCoroutine(billId: Long, homeFragment: HomeFragment): suspend CoroutineScope.() -> Unit = {
    deleteBillCoroutine(billId, {
        // 不删除本地存储数据，仅删除后台服务器账单并刷新
        homeFragment.dataDirty = false
        homeFragment.hasLocalChanges = false // 重置本地变化标识
        homeFragment.requestData()
    }, homeFragment::logout)
}
