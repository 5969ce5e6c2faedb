package com.norrera.bill.home

import android.widget.TextView
import app.auth.core.isUnauthorized
import app.net.core.CookbookStep
import app.util.core.ToastUtil
import com.mh.battery.sydcgj.R

/**
 * Income statistics are requested on every path except unauthorized, so a failed expense load
 * still fills the income side.
 */
suspend fun HomeFragment.requestOutData(map: Map<String, Any>) {
    try {
        val apiService = CookbookStep(1).getService()
        val res = apiService.getOutAccountBookStatistics(map)
        if (res.code != 200) {
            // An unauthorized response logs out and stops here, skipping the income request.
            if (isUnauthorized(res.code, res.message)) { this.logout(); return }
            requestIncomeStatistics()
            ToastUtil.show(res.message)
            return
        }

        // Reset before counting: selectedDay ends as the number of type entries whose total is not
        // the string "0"; a null list leaves it 0.
        selectedDay = 0
        val data = res.data!!
        requireView().findViewById<TextView>(R.id.tv_amount_out).text = data.totalAmount
        this.setSelectedMonthText(data.averageAmount)

        data.typeStatisticsList?.let { list ->
            for (i in list.indices) {
                if (list[i].totalAmount != "0") selectedDay++
            }
        }
        
        // A null statisticsDataList throws here and falls to the catch, which still requests
        // income and shows the exception text.
        setExpenseStatistics(data.statisticsDataList!!)
        setExpenseTypeStatistics(data.typeStatisticsList)
        setPendingTagStatistics(data.tagStatisticsList)
        requestIncomeStatistics()
    } catch (e: Exception) {
        requestIncomeStatistics()
        ToastUtil.show(e.toString())
    }
}
