package com.norrera.bill

import common.network.base.CookbookStep
import common.account.base.isLoginExpired
import common.widget.base.ToastUtil

internal suspend fun deleteBillCoroutine(billId: Long, homeFragment: HomeFragment) {
    try {
        val apiService = CookbookStep(1).create()
        val response = apiService.deleteAccountBook(billId)

        if (response.code == 200) {
            ToastUtil.show("删除成功")
            // 不删除本地存储数据，仅删除后台服务器账单并刷新
            homeFragment.setDataDirty(false)
            homeFragment.setHasLocalChanges(false) // 重置本地变化标识
            homeFragment.requestData()
        } else if (isLoginExpired(response.code, response.message)) {
            homeFragment.invokeLogout()
        } else {
            ToastUtil.show(response.message)
        }
    } catch (e: Exception) {
    }
}
