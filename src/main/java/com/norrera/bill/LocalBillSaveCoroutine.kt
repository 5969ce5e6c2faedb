package com.norrera.bill

import com.norrera.rryxiem.billdetail.model.LocalBillCommitBean
import common.network.base.CookbookStep
import common.account.base.isLoginExpired
import app.bill.util.category.BillCategoryStore
import common.widget.base.ToastUtil

internal suspend fun localBillSaveCoroutine(jDAllLocalBillCommitBean: LocalBillCommitBean, homeFragment: HomeFragment) {
    try {
        val apiService = CookbookStep(1).create()
        val response = apiService.batchCreateAccountBooks(jDAllLocalBillCommitBean)
        
        if (response.code == 200) {
            ToastUtil.show("本地数据上传成功")
            // Clearing the stored local list only after a 200 response keeps unsent bills if the
            // upload fails.
            BillCategoryStore.saveBillInfoList(ArrayList())
            homeFragment.setDataDirty(false)
            homeFragment.setHasLocalChanges(false) // 重置本地变化标识
            // Flags are reset before reloading so the refresh treats server data as current.
            homeFragment.requestData()
        } else if (isLoginExpired(response.code, response.message)) {
            homeFragment.invokeLogout()
        } else {
            ToastUtil.show(response.message)
        }
    } catch (e: Exception) {
    }
}
