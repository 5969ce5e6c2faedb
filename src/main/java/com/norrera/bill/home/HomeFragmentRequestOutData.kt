/*
 * Fetches expense statistics for the bill tab and copies them onto the HomeFragment. It then
 * chains into requestIncomeStatistics, except when the login has expired, where it logs out and
 * returns instead. A server error or a thrown exception is shown as a toast after income
 * statistics are still requested.
 */
package com.norrera.bill.home

import android.widget.TextView
import app.common.ext.isLoginExpired
import com.mh.battery.sydcgj.R
import com.norrera.bill.HomeFragment
import common.network.core.ApiClient
import common.util.core.ToastUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

suspend fun HomeFragment.requestOutData(map: Map<String, Any>) {
    try {
        val apiService = ApiClient(1).create()
        val res = apiService.getAccountBookStatistics(map)
        if (res.code != 200) {
            if (isLoginExpired(res.code, res.message)) { this.logout(); return }
            requestIncomeStatistics()
            ToastUtil.show(res.message)
            return
        }

        // Reset before counting: expenseTypeCount ends as the number of type entries whose total is not
        // zero ("0.00" is zero); a null list leaves it 0.
        expenseTypeCount = 0
        val data = res.data!!
        requireView().findViewById<TextView>(R.id.tv_amount_out).text = data.totalAmount
        this.expenseAverageAmount = data.averageAmount

        data.typeStatisticsList?.let { list ->
            for (i in list.indices) {
                // A null or unparseable totalAmount yields null, which also differs from 0, so
                // that entry is counted too.
                if (list[i].totalAmount?.toBigDecimalOrNull()?.signum() != 0) expenseTypeCount++
            }
        }
        
        // A null data or statisticsDataList throws here and lands in the catch below.
        expenseStatistics = data.statisticsDataList!!
        expenseTypeStatistics = data.typeStatisticsList
        expenseTagStatistics = data.tagStatisticsList
        requestIncomeStatistics()
    } catch (e: Exception) {
        // Cancellation is rethrown so that a cancelled scope stops, instead of being shown as a
        // toast.
        if (e is CancellationException) throw e
        requestIncomeStatistics()
        ToastUtil.show(e.toString())
    }
}

/** The block the bill tab launches for its expense statistics. */
fun RequestExpenseCoroutine(map: Map<String, Any>, fragment: HomeFragment): suspend CoroutineScope.() -> Unit =
    { fragment.requestOutData(map) }
