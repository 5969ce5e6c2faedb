package com.norrera.bill

import com.norrera.rryxiem.billdetail.model.LocalBillCommitBean
import common.auth.core.isLoginExpired
import app.bill.util.category.BillCategoryStore
import common.network.core.ApiRetrofit
import common.ui.core.ToastUtil

internal suspend fun localBillUploadCoroutine(
    activity: BillStatisticsActivity,
    jDAllLocalBillCommitBean: LocalBillCommitBean,
) {
    // Exceptions are swallowed, so a network failure leaves local bills and the screen unchanged.
    try {
        val commitResponse = ApiRetrofit(1).getAccountBookApi().batchCreateAccountBooks(
            jDAllLocalBillCommitBean,
        )
        if (commitResponse.code == 200) {
            ToastUtil.showToast("本地数据上传成功")
            // The local bill list is cleared only after the server accepts the batch, so a failed
            // upload keeps it for a retry.
            BillCategoryStore.saveBillInfoList(ArrayList())
            activity.setSelectingDelete(false)
            activity.setRefreshNeeded(false)
            // The flags are reset before reloading, so the refreshed list starts with delete
            // selection off.
            activity.requestData()
        } else {
            if (isLoginExpired(commitResponse.code, commitResponse.message)) {
                activity.onLoginExpired()
            } else {
                ToastUtil.showToast(commitResponse.message)
            }
        }
    } catch (e: Exception) {
    }
}
