package com.norrera.bill

import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.mh.battery.sydcgj.R
import common.network.base.CookbookStep
import common.account.base.isLoginExpired
import common.widget.base.ToastUtil

/**
 * Safe to call when the popup is null or already hidden.
 */
private fun dismissPopupWindow(homeFragment: HomeFragment) {
    // 关闭PopupWindow
    if (homeFragment.popupWindow != null && homeFragment.popupWindow!!.isShowing) {
        homeFragment.popupWindow!!.dismiss()
    }
}

internal suspend fun chartPopupCoroutine(
    map: Map<String, Any>,
    tvTime: TextView,
    tvAmount: TextView,
    amount: String,
    homeFragment: HomeFragment,
    x: Int,
    view: View,
    y: Int,
    isLong: Boolean
) {
    try {
        val apiService = CookbookStep(1).create()
        val response = apiService.getAccountBookPage(map)

        if (response.code == 200) {
            // An empty or null list shows nothing; only the first entry's bill date is used for
            // the time label.
            if (response.data != null && response.data!!.size > 0) {
                tvTime.text = response.data!![0].billDate
                tvAmount.text = amount.toString()

                // 获取屏幕宽度
                val displayMetrics = DisplayMetrics()
                homeFragment.requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
                val screenWidth = displayMetrics.widthPixels

                // 获取LineChart的顶部边界Y坐标
                val chartLocation = IntArray(2)
                val lineChart = homeFragment.requireView().findViewById<LineChart>(R.id.line_chart)
                lineChart.getLocationOnScreen(chartLocation)
                val chartTop = chartLocation[1]

                // 测量PopupWindow内容视图高度
                homeFragment.popupWindow!!.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                val popupHeight = homeFragment.popupWindow!!.contentView.measuredHeight
                val popupWidth = homeFragment.popupWindow!!.contentView.measuredWidth
                val padding = homeFragment.dpToPx(21f)
                // If the popup would run past the right screen edge, anchor its left side near the
                // touch point instead of centring it.
                if ((x + popupWidth) > screenWidth) {
                    // Coordinates are screen-absolute: chart origin plus touch offset, and the
                    // popup's bottom sits at the touch y because its measured height is
                    // subtracted.
                    homeFragment.popupWindow!!.showAtLocation(view, Gravity.NO_GRAVITY, chartLocation[0] + x - 10, chartLocation[1] + y - popupHeight)
                } else if (((x + padding) - popupWidth / 2) < 0) {
                    homeFragment.popupWindow!!.showAtLocation(view, Gravity.NO_GRAVITY, chartLocation[0] + x - 10 - (x + padding), chartLocation[1] + y - popupHeight)
                } else {
                    homeFragment.popupWindow!!.showAtLocation(view, Gravity.NO_GRAVITY, chartLocation[0] + x - 10 - popupWidth / 2, chartLocation[1] + y - popupHeight)
                }
                
                // A tap popup closes itself after 2000 ms; a long press leaves it open until
                // dismissed elsewhere.
                if (!isLong) {
                    view.postDelayed({ dismissPopupWindow(homeFragment) }, 2000)
                }
            }
        } else if (isLoginExpired(response.code, response.message)) {
            homeFragment.invokeLogout()
        } else {
            ToastUtil.show(response.message)
        }
    } catch (e: Exception) {
        ToastUtil.show(e.toString())
    }
}
