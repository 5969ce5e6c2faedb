/*
 * Uploads the bills kept on the device to the backend in one batch request and, on a 200 response,
 * empties the local list and reloads BillStatisticsActivity. The public function only wraps this
 * call in a block for the activity to launch.
 */
package com.norrera.bill

import com.norrera.rryxiem.billdetail.model.LocalBillCommitBean
import app.common.ext.isLoginExpired
import app.bill.util.category.BillCategoryStore
import common.network.core.ApiClient
import common.util.core.ToastUtil
import kotlinx.coroutines.CoroutineScope

internal suspend fun localBillUploadCoroutine(
    activity: BillStatisticsActivity,
    jDAllLocalBillCommitBean: LocalBillCommitBean,
) {
    try {
        val commitResponse = ApiClient(1).create().batchCreateAccountBooks(
            jDAllLocalBillCommitBean,
        )
        if (commitResponse.code == 200) {
            ToastUtil.showToast("本地数据上传成功")
            // The local list is cleared only after a 200, so the bills stay on the device when the
            // upload fails.
            BillCategoryStore.saveBillInfoList(ArrayList())
            // Same flag reset and reload that the activity does after a successful deletion.
            activity.selectingDelete = false
            activity.refreshNeeded = false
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

/** The block BillStatisticsActivity launches to upload the bills kept on the device after a login. */
fun LocalBillUploadCoroutine(
    jDAllLocalBillCommitBean: LocalBillCommitBean,
    activity: BillStatisticsActivity,
): suspend CoroutineScope.() -> Unit = { localBillUploadCoroutine(activity, jDAllLocalBillCommitBean) }
