/*
 * Loads account-book statistics as income, shows the total, counts the nonzero categories,
 * recomputes the balance from the income and expense texts on screen, then stores the income lists
 * and redraws the chart and pie for the current mode. A token-invalid code calls onLoginExpired,
 * other codes toast the message, and exceptions are toasted while cancellation is rethrown.
 * RequestIntData wraps the call as a block to launch.
 */
package com.norrera.bill

import android.widget.TextView
import com.mh.battery.app.R
import common.network.core.ApiClient
import app.common.ext.formatAmount
import app.common.ext.isTokenInvalid
import common.util.core.ToastUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import java.math.BigDecimal

suspend fun BillStatisticsActivity.requestIntData(params: Map<String, Any>) {
    try {
        val response = ApiClient(1).create().getAccountBookStatistics(params)
        if (response.code == 200) {
            // Reset before recounting so repeated requests don't add up.
            incomeTypeCount = 0
            val data = response.data
            findViewById<TextView>(R.id.tv_amount_in).text = data.totalAmount
            averageAmount = data.averageAmount

            // count the categories whose amount is not zero, "0.00" included
            data.typeStatisticsList?.let {
                if (it.isNotEmpty()) {
                    for (item in it){
                        // A null or unparseable amount yields null, which is not 0, so it is
                        // counted.
                        if (item.totalAmount?.toBigDecimalOrNull()?.signum() != 0){
                            incomeTypeCount += 1
                        }
                    }
                }
            }

            // Both texts must parse as BigDecimal, or the exception is toasted; "100.00" minus
            // "30.50" gives 69.5.
            findViewById<TextView>(R.id.tv_balance).text = formatAmount(
                BigDecimal(findViewById<TextView>(R.id.tv_amount_in).text.toString())
                    .subtract(BigDecimal(findViewById<TextView>(R.id.tv_amount_out).text.toString())).toDouble()
            )

            // A null list throws here, after the total and averageAmount were already updated.
            incomeDataList = data.statisticsDataList!!
            // statisticsMode 2 selects the expense lists, any other value the income ones.
            drawLineChart((if (statisticsMode == 2) expenseDataList else incomeDataList)!!)
            incomeTypeList = data.typeStatisticsList
            drawTypePie((if (statisticsMode == 2) expenseTypeList else incomeTypeList)!!)
            incomeTagList = data.tagStatisticsList
            refreshTypeAdapter()
        } else if (response.code.isTokenInvalid(response.message)) {
            onLoginExpired()
        } else {
            ToastUtil.show(response.message)
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        ToastUtil.show(e.toString())
    }
}

/** The block BillStatisticsActivity launches for its income statistics. */
fun RequestIntData(params: Map<String, Any>, activity: BillStatisticsActivity): suspend CoroutineScope.() -> Unit =
    { activity.requestIntData(params) }
