/*
 * Uploads the bills kept on the device in one batch call and updates the home fragment by the
 * reply: success clears the local state and reloads, an expired login logs out, and any other code
 * shows the server message.
 */
package com.norrera.bill

import com.norrera.rryxiem.billdetail.model.LocalBillCommitBean
import common.network.core.ApiClient
import app.common.ext.isLoginExpired
import app.bill.util.category.BillCategoryStore
import common.util.core.ToastUtil
import kotlinx.coroutines.CoroutineScope

internal suspend fun localBillSaveCoroutine(jDAllLocalBillCommitBean: LocalBillCommitBean, homeFragment: HomeFragment) {
    try {
        val apiService = ApiClient(1).create()
        val response = apiService.batchCreateAccountBooks(jDAllLocalBillCommitBean)
        
        if (response.code == 200) {
            ToastUtil.show("本地数据上传成功")
            // Storing an empty list means the bills just sent are no longer kept on the device.
            BillCategoryStore.saveBillInfoList(ArrayList())
            homeFragment.dataDirty = false
            homeFragment.hasLocalChanges = false // 重置本地变化标识
            // The reload runs only after both change flags are set to false.
            homeFragment.requestData()
        } else if (isLoginExpired(response.code, response.message)) {
            homeFragment.logout()
        } else {
            ToastUtil.show(response.message)
        }
    } catch (e: Exception) {
    }
}

/** The block the bill tab launches to upload the bills kept on the device after a login. */
fun LocalBillSaveCoroutine(jDAllLocalBillCommitBean: LocalBillCommitBean, homeFragment: HomeFragment): suspend CoroutineScope.() -> Unit =
    { localBillSaveCoroutine(jDAllLocalBillCommitBean, homeFragment) }
