package com.norrera.bill

import android.view.View
import android.widget.TextView
import com.mh.battery.app.R
import com.app.main.base.BaseActivity
import com.norrera.rryxiem.billdetail.model.StatisticsResponse
import common.network.core.NetApiClient
import common.session.core.isLoginExpired
import common.util.core.DeviceUtils
import common.util.core.PrefsUtil
import common.util.core.ToastUtil

open class BillStatisticsActivity : BaseActivity() {

    private suspend fun requestOutData(parameters: Map<String?, Any?>?) {
        try {
            val baseResponse = NetApiClient(1).getExamApi().getAccountBookStatistics(parameters)
            if (baseResponse.code == 200) {
                // Reset before counting so a reload does not add to the previous result.
                totalIncome = 0
                val statisticsResponse = baseResponse.data
                (findViewById<View>(R.id.tv_amount_out) as TextView).text = statisticsResponse.totalAmount
                setCustomDate(statisticsResponse.averageAmount)
                val expenseTypeCount: List<StatisticsResponse.TypeStatisticsList>? = statisticsResponse.typeStatisticsList
                // count the expense types whose total is not "0"
                if (expenseTypeCount != null && expenseTypeCount.size > 0) {
                    for (i in expenseTypeCount.indices) {
                        // Despite its name, totalIncome ends up as the number of expense types
                        // whose total is not the string "0"; a total of "0.00" still counts.
                        if (!expenseTypeCount[i].totalAmount.equals("0")) totalIncome += 1
                    }
                }
                // The !! throws if statisticsDataList is null; the catch below then refreshes the
                // view and toasts the exception text.
                setExpenseDataList((statisticsResponse.statisticsDataList!!))
                setExpenseTypeList((statisticsResponse.typeStatisticsList))
                setExpenseTagList((statisticsResponse.tagStatisticsList))
                refreshIncomeStatistics()
            } else {
                // On an expired login the view is not refreshed and no toast is shown;
                // onLoginExpired takes over.
                if (isLoginExpired(baseResponse.code, baseResponse.message)) {
                    onLoginExpired()
                    return
                }
                refreshIncomeStatistics()
                ToastUtil.show(baseResponse.message)
            }
        } catch (e: Exception) {
            refreshIncomeStatistics()
            ToastUtil.show(e.toString())
        }
    }

    private suspend fun getToken(touristMap: Map<String, Any>) {
        try {
            val baseResponse =
                NetApiClient(1).getExamApi().registerOrGetTourist(touristMap, DeviceUtils.getUniqueDeviceId())
            // A token is stored only on code 200 with non-null data; any failure, including an
            // exception, leaves the stored login_token unchanged.
            if (baseResponse.code == 200 && baseResponse.data != null) {
                PrefsUtil.putString("login_token", baseResponse.data.token)
            }
        } catch (e: Exception) {
        }
    }
}
