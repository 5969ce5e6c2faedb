package com.norrera.bill

import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.mh.battery.sydcgj.R
import common.auth.core.isLoginExpired
import common.network.core.ApiRetrofit
import common.ui.core.ToastUtil

/**
 * The popup is dismissed only if it exists and is still showing, so a delayed call after a manual
 * dismiss or a rebuild does nothing.
 */
private fun dismissChartPopup(activity: BillStatisticsActivity) {
        if (activity.getHintPopup() != null && activity.getHintPopup()!!.isShowing) {
            activity.getHintPopup()!!.dismiss()
        }
    }

internal suspend fun chartPopupCoroutine(
    activity: BillStatisticsActivity,
    map: Map<String, Any?>,
    tv_time: TextView,
    tv_amount: TextView,
    amount: String?,
    x: Int,
    view: View,
    y: Int,
    isLong: Boolean,
) {
    try {
        val response = ApiRetrofit(1).getAccountBookApi().getAccountBookPage(map)
        // Any non-200 code stops here: an expired login is handed to the activity, and any other
        // code toasts the server message.
        if (response.code != 200) {
            if (isLoginExpired(response.code, response.message)) {
                activity.onLoginExpired()
            } else {
                ToastUtil.showToast(response.message)
            }
            return
        }
        val data = response.data
        // A null or empty page shows nothing. Only the first entry's date is used.
        if (data != null && data.size > 0) {
            tv_time.text = data[0].billDate
            tv_amount.text = amount.toString()
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            val outMetrics: DisplayMetrics = metrics
            val screenWidth: Int = outMetrics.widthPixels
            val location = IntArray(2)
            val lineChart: LineChart = activity.findCachedViewById(R.id.line_chart) as LineChart
            lineChart.getLocationOnScreen(location)
            val chartY = location[1]

            // 显示气泡
            activity.getHintPopup()!!.contentView.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED,
            )
            // These sizes are only valid after the UNSPECIFIED measure above, because the popup
            // has not been laid out yet.
            val popupHeight = activity.getHintPopup()!!.contentView.measuredHeight
            val popupWidth = activity.getHintPopup()!!.contentView.measuredWidth

            // 小三角偏移量
            val trianglePadding = activity.dpToPx(21f)
            // The right-overflow check uses x against the full screen width, not the chart's left
            // offset. In that case the popup's left edge sits 10px left of the touch point.
            if (x + popupWidth > screenWidth) {
                // 弹窗会超出屏幕右侧
                activity.getHintPopup()!!.showAtLocation(
                    view,
                    Gravity.NO_GRAVITY,
                    location[0] + x - 10,
                    location[1] + y - popupHeight,
                )
            } else {
                // The left-overflow check assumes the popup is centred on the point. If it is, the
                // x offset is shifted left by x plus the triangle padding instead.
                if (x + trianglePadding - popupWidth / 2 < 0) {
                    // 弹窗会超出屏幕左侧
                    activity.getHintPopup()!!.showAtLocation(
                        view,
                        Gravity.NO_GRAVITY,
                        location[0] + x - 10 - (x + trianglePadding),
                        location[1] + y - popupHeight,
                    )
                } else {
                    // The default case centres the popup horizontally on the touch point. In all
                    // three cases its bottom edge sits at the touch y.
                    activity.getHintPopup()!!.showAtLocation(
                        view,
                        Gravity.NO_GRAVITY,
                        location[0] + x - 10 - popupWidth / 2,
                        location[1] + y - popupHeight,
                    )
                }
            }
            // Only a short tap gets the auto-dismiss after 2000 ms. A long press leaves the popup
            // showing.
            if (!isLong) {
                view.postDelayed({
                    dismissChartPopup(activity)
                }, 2000)
            }
        }
    } catch (e: Exception) {
        ToastUtil.showToast(e.toString())
    }
}
