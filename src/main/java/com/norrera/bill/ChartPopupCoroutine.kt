package com.norrera.bill

import android.app.Activity
import android.content.res.Resources
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import app.common.ext.isLoginExpired
import com.github.mikephil.charting.charts.LineChart
import com.mh.battery.sydcgj.R
import common.network.core.ApiClient
import common.util.core.ToastUtil
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * The popup is dismissed only if it exists and is still showing, so a delayed call after a manual
 * dismiss or a rebuild does nothing.
 */
private fun dismissChartPopup(hintPopup: () -> PopupWindow?) {
        // 关闭PopupWindow
        if (hintPopup() != null && hintPopup()!!.isShowing) {
            hintPopup()!!.dismiss()
        }
    }

/**
 * Shows the popup of a chart point with its largest bill's date, for the bill tab (HomeFragment)
 * and BillStatisticsActivity alike: hintPopup gives the screen's current popup, whose content
 * view is view, and onLoginExpired is the screen's answer to an expired login.
 */
internal suspend fun chartPopupCoroutine(
    map: Map<String, Any>,
    tv_time: TextView,
    tv_amount: TextView,
    amount: String?,
    hintPopup: () -> PopupWindow?,
    x: Int,
    view: View,
    y: Int,
    isLong: Boolean,
    onLoginExpired: () -> Unit,
) {
    try {
        val response = ApiClient(1).create().getAccountBookPage(map)
        // Any non-200 code stops here: an expired login is handed to the screen, and any other
        // code toasts the server message.
        if (response.code != 200) {
            if (isLoginExpired(response.code, response.message)) {
                onLoginExpired()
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
            // 获取屏幕宽度
            val activity = view.context as Activity
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            val outMetrics: DisplayMetrics = metrics
            val screenWidth: Int = outMetrics.widthPixels
            // 获取LineChart的顶部边界Y坐标
            val location = IntArray(2)
            val lineChart: LineChart = activity.findViewById(R.id.line_chart)
            lineChart.getLocationOnScreen(location)
            val chartY = location[1]

            // 显示气泡
            // 测量PopupWindow内容视图高度
            hintPopup()!!.contentView.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED,
            )
            // These sizes are only valid after the UNSPECIFIED measure above, because the popup
            // has not been laid out yet.
            val popupHeight = hintPopup()!!.contentView.measuredHeight
            val popupWidth = hintPopup()!!.contentView.measuredWidth

            // 小三角偏移量
            val trianglePadding = (21f * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
            // The right-overflow check uses x against the full screen width, not the chart's left
            // offset. In that case the popup's left edge sits 10px left of the touch point.
            if (x + popupWidth > screenWidth) {
                // 弹窗会超出屏幕右侧
                // Coordinates are screen-absolute: chart origin plus touch offset, and the
                // popup's bottom sits at the touch y because its measured height is
                // subtracted.
                hintPopup()!!.showAtLocation(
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
                    hintPopup()!!.showAtLocation(
                        view,
                        Gravity.NO_GRAVITY,
                        location[0] + x - 10 - (x + trianglePadding),
                        location[1] + y - popupHeight,
                    )
                } else {
                    // The default case centres the popup horizontally on the touch point. In all
                    // three cases its bottom edge sits at the touch y.
                    hintPopup()!!.showAtLocation(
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
                    dismissChartPopup(hintPopup)
                }, 2000)
            }
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        ToastUtil.showToast(e.toString())
    }
}

/** The block the bill tab launches to show a chart point's popup. */
fun ChartPopupCoroutine(
    map: Map<String, Any>,
    tvTime: TextView,
    tvAmount: TextView,
    amount: String,
    homeFragment: HomeFragment,
    x: Int,
    view: View,
    y: Int,
    isLong: Boolean
): suspend CoroutineScope.() -> Unit =
    { chartPopupCoroutine(map, tvTime, tvAmount, amount, { homeFragment.popupWindow }, x, view, y, isLong, homeFragment::logout) }

/** The block BillStatisticsActivity launches to show a chart point's popup. */
fun ChartPopupCoroutine(
    map: Map<String, Any>,
    tv_time: TextView,
    tv_amount: TextView,
    amount: String,
    activity: BillStatisticsActivity,
    x: Int,
    view: View,
    y: Int,
    isLong: Boolean,
): suspend CoroutineScope.() -> Unit =
    { chartPopupCoroutine(map, tv_time, tv_amount, amount, { activity.hintPopup }, x, view, y, isLong, activity::onLoginExpired) }
