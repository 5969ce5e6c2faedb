package com.norrera.bill

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.mh.battery.app.R
import com.norrera.rryxiem.billdetail.model.StatisticsResponse
import com.app.main.base.BaseFragment
import common.auth.core.isSessionExpired
import common.network.core.CookbookStep
import common.util.core.ToastUtil
import kotlinx.coroutines.launch
import java.math.BigDecimal

class HomeFragment: BaseFragment() {

    @SuppressLint("SetTextI18n")
    fun requestIntData(map: Map<String, Any>) {
        lifecycleScope.launch {
            try {
                val response = CookbookStep(1).apiService.getAccountBookStatistics(
                    map
                )
                if (response.code == 200) {
                    // Resets the type counter before counting, so repeated loads don't add onto
                    // the previous count.
                    setTypeIndex(0)
                    val result : StatisticsResponse = response.data
                    requireView().findViewById<TextView>(R.id.tv_amount_in).text = result.totalAmount
                    setLastRequestedDate(result.averageAmount)
                    // count the types whose total is not "0"
                    if (result.typeStatisticsList!=null){
                        if (result.typeStatisticsList!!.size>0){
                            for (index in result.typeStatisticsList!!.indices){
                                // Compared as text, so a total of "0.00" still counts as non-zero.
                                if (!result.typeStatisticsList!![index].totalAmount.equals("0")){
                                    setTypeIndex((getTypeIndex() + 1))
                                }
                            }
                        }
                    }
                    // Balance is income text minus the text already in tv_amount_out, e.g.
                    // "120.50" - "20.25" gives "100.25"; a non-numeric or empty field throws and
                    // lands in the catch below.
                    requireView().findViewById<TextView>(R.id.tv_balance).text = BigDecimal(requireView().findViewById<TextView>(R.id.tv_amount_in).text.toString()).subtract(
                        BigDecimal(requireView().findViewById<TextView>(R.id.tv_amount_out).text.toString())
                    ).toDouble().toString()
                    // Throws if statisticsDataList is null; the catch then shows the exception
                    // text as a toast.
                    setIncomeStatistics(result.statisticsDataList!!)

                    // Bill type 2 charts the expense series, any other value the income series
                    // stored just above.
                    val finalStatisticsDataList = if (getBillType() == 2) {
                        getExpenseStatistics()
                    } else {
                        getIncomeStatistics()
                    }
                    drawLineChart(finalStatisticsDataList!!)

                    // Income type list is stored before choosing, so the pie chart for a non-2
                    // type uses this response.
                    setIncomeTypeStatistics(result.typeStatisticsList)
                    val finalTypeStatisticsList = if (getBillType() == 2) {
                        getExpenseTypeStatistics()
                    } else {
                        getIncomeTypeStatistics()
                    }
                    drawTypePieChart(finalTypeStatisticsList!!)
                    setTagStatistics(result.tagStatisticsList)
                    invokeRefreshTypeStatistics()
                } else {
                    // An expired session logs out instead of showing the server message.
                    if (response.code.isSessionExpired(response.message)){
                        invokeLogout()
                    } else {
                        ToastUtil.showToast(response.message)
                    }
                }
            } catch (e: Exception) {
                ToastUtil.showToast(e.toString())
            }
        }
    }

    fun deleteDayBill(id: Long) {
        lifecycleScope.launch {
            try {
                val response = CookbookStep(1).apiService.deleteDailyBill(id)
                if (response.code == 200) {
                    ToastUtil.showToast("删除成功")
                    // Both flags are cleared before requestData so the reload is not treated as
                    // having unsaved local changes.
                    setDataDirty(false)
                    setHasLocalChanges(false)
                    requestData()
                } else {
                    if (response.code.isSessionExpired(response.message)){
                        invokeLogout()
                    } else {
                        ToastUtil.showToast(response.message)
                    }
                }
            } catch (e: Exception) {
                // a failed deletion is ignored without feedback
            }
        }
    }

}
