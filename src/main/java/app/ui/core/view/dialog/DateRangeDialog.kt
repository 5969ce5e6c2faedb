/*
 * Lets the user pick a start and an end date on three wheel pickers (year, month, day) and hands
 * the pair to a listener when confirmed. Two labels act as a toggle: whichever one is selected
 * receives the date the wheels produce each time a wheel changes, stored as a zero-padded
 * yyyy-MM-dd string in startTime or endTime. Changing the year or month rebuilds the day wheel's
 * range for that month before the string is rewritten. On confirm, the start must fall strictly
 * before the end and the two may be at most 12 whole months apart; otherwise a toast is shown and
 * the dialog stays open.
 */
package app.ui.core.view.dialog

import android.animation.AnimatorSet
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.mh.battery.sydcgj.R
import com.shawnlin.numberpicker.NumberPicker

import app.ui.dialog.BaseDialog
import common.util.core.DateUtil
import common.util.core.ToastUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DateRangeDialog(val activity: FragmentActivity) : BaseDialog(activity) {
    /**
     * Receives the confirmed range; while it is null, pressing confirm does nothing at all, not
     * even validation.
     */
    private var listener: OnConfirmListener? = null

    /**
     * Current range as text, seeded in onCreate from DateUtil and then overwritten by setDates or
     * by updateSelectedTime for whichever label is selected.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    interface OnConfirmListener {
        fun onConfirm(startTime: String, endTime: String)
    }

    override val inAnimator: AnimatorSet? get() {
        return null
    }

    override val outAnimator: AnimatorSet? get() {
        return null
    }

    override val layoutId: Int get() {
        return 2131427400
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun onCreate() {
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)

        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // The start label begins selected, so wheel changes edit the start date until the end
        // label is tapped.
        findViewById<TextView>(R.id.tv_start_time).isSelected = true

        startTime = DateUtil.formatDate(DateUtil.getStartDate())
        endTime = DateUtil.formatDate(DateUtil.getEndDate())

        findViewById<TextView>(R.id.tv_start_time).text = startTime.toString()
        findViewById<TextView>(R.id.tv_end_time).text = endTime.toString()

        // The year wheel spans 20 years back to 100 years ahead of the current year, 121 values in
        // all.
        findViewById<NumberPicker>(R.id.year).minValue = currentYear - 20
        findViewById<NumberPicker>(R.id.year).maxValue = currentYear + 100

        findViewById<NumberPicker>(R.id.year).wheelItemCount = 3

        // 设置NumberPicker选中文字颜色
        findViewById<NumberPicker>(R.id.year).setSelectedTextColor(activity.resources.getColor(2131034160))

        // 设置分割线颜色
        findViewById<NumberPicker>(R.id.year).dividerColor = activity.resources.getColor(2131034353)

        val values = ArrayList<String>()

        // Builds one label per year over the same range as the wheel, so index 0 matches minValue
        // and the array length equals the number of wheel values.
        for (i in currentYear - 20..currentYear + 100) {
            values.add("$i" + "年")
        }

        findViewById<NumberPicker>(R.id.year).displayedValues = values.toTypedArray()
        // Set before the listener is attached, so this initial value does not run
        // updateSelectedTime.
        findViewById<NumberPicker>(R.id.year).value = currentYear

        // 自动触发年动作事件
        findViewById<NumberPicker>(R.id.year).setOnValueChangedListener { _, _, _ ->
            updateDayPicker()
            // After the day range is rebuilt, the day wheel is put back to the day of month
            // captured when onCreate ran, not to the day chosen before.
            findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DATE)
            updateSelectedTime()
        }

        // 显示月
        findViewById<NumberPicker>(R.id.month).visibility = View.VISIBLE

        val months = Array(12) { "" }
        for (i in 1..12) {
            months[i - 1] = "$i" + "月"
        }

        findViewById<NumberPicker>(R.id.month).minValue = 1
        findViewById<NumberPicker>(R.id.month).maxValue = 12

        findViewById<NumberPicker>(R.id.month).wheelItemCount = 3

        // 设置NumberPicker选中文字颜色
        findViewById<NumberPicker>(R.id.month).setSelectedTextColor(activity.resources.getColor(2131034160))

        // 设置分割线颜色
        findViewById<NumberPicker>(R.id.month).dividerColor = activity.resources.getColor(2131034353)

        findViewById<NumberPicker>(R.id.month).displayedValues = months
        // Calendar months are 0-based and wheel months are 1-based, so March is MONTH 2 and is
        // shown as 3.
        findViewById<NumberPicker>(R.id.month).value = calendar.get(Calendar.MONTH) + 1

        // 自动触发月动作事件
        findViewById<NumberPicker>(R.id.month).setOnValueChangedListener { _, _, _ ->
            updateDayPicker()
            findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DATE)
            updateSelectedTime()
        }

        // 显示日
        findViewById<NumberPicker>(R.id.day).visibility = View.VISIBLE
        // 设置日最小值
        findViewById<NumberPicker>(R.id.day).minValue = 1
        // Needs the year and month wheels to be set already, because the day range is read from
        // them.
        updateDayPicker()

        findViewById<NumberPicker>(R.id.day).value = calendar.get(Calendar.DATE)

        // 自动触发日动作事件
        findViewById<NumberPicker>(R.id.day).setOnValueChangedListener { _, _, _ ->
            updateSelectedTime()
        }
        // 设置点击监听器
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener { onStartTimeClick(it) }
        findViewById<TextView>(R.id.tv_end_time).setOnClickListener { onEndTimeClick(it) }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener { onConfirmClick(it) }
    }

    /**
     * 确认回调
     * @param view
     */
    fun onConfirmClick(view: View) {
        if (listener != null) {

            // 将日期字符串转换为整型进行比较
            val startTimeInt = startTime.toString().trim().replace("-", "").toInt()
            val endTimeInt = endTime.toString().trim().replace("-", "").toInt()

            if (startTimeInt < endTimeInt) {
                val sim = SimpleDateFormat("yyyy-MM-dd")
                val startDate = sim.parse(startTime.toString().trim())
                val endDate = sim.parse(endTime.toString().trim())
                val months = monthsBetween(startDate, endDate)

                // Twelve whole months is still accepted: 2024-01-15 to 2025-01-20 gives 12 and
                // passes, while 2024-01-15 to 2025-02-15 gives 13 and is refused.
                if(months<=12){
                    listener?.onConfirm(startTime.toString(), endTime.toString())
                    dismiss()
                }else{
                    ToastUtil.show("请选择间隔小于12个月时间")
                }
            } else {
                ToastUtil.show("结束时间应大于开始时间")
            }
        }
    }

    /**
     * 点击开始时间回调
     * @param view
     */
    fun onStartTimeClick(view: View) {
        // Only moves the selection and swaps the two labels' colour and background; the wheels are
        // not moved to this label's date, so the label text changes only on the next wheel change.
        findViewById<TextView>(R.id.tv_start_time).isSelected = true
        findViewById<TextView>(R.id.tv_end_time).isSelected = false
        findViewById<TextView>(R.id.tv_start_time).setTextColor(activity.resources.getColor(2131034159))
        findViewById<TextView>(R.id.tv_start_time).setBackgroundResource(2131165377)
        findViewById<TextView>(R.id.tv_end_time).setTextColor(activity.resources.getColor(2131034174))
        findViewById<TextView>(R.id.tv_end_time).setBackgroundResource(2131165364)
            }

    /**
     * 点击结束时间回调
     * @param view
     */
    fun onEndTimeClick(view: View) {
        // Mirror of onStartTimeClick with the roles swapped, so later wheel changes write endTime.
        findViewById<TextView>(R.id.tv_end_time).isSelected = true
        findViewById<TextView>(R.id.tv_start_time).isSelected = false
        findViewById<TextView>(R.id.tv_end_time).setTextColor(activity.resources.getColor(2131034159))
        findViewById<TextView>(R.id.tv_end_time).setBackgroundResource(2131165377)
        findViewById<TextView>(R.id.tv_start_time).setTextColor(activity.resources.getColor(2131034174))
        findViewById<TextView>(R.id.tv_start_time).setBackgroundResource(2131165364)
    }

    // 计算两个Date之间相隔的月份数
    fun monthsBetween(d1: Date, d2: Date): Int {
        // Counts whole months from d1 to d2 using only year, month and day of month, dropping one
        // when d2's day is earlier than d1's. Example: 2024-01-31 to 2025-01-30 gives yearDiff 1
        // and monthDiff 0, then minus 1 because 30 < 31, so 11.
        val cal1 = Calendar.getInstance().apply { time = d1 }
        val cal2 = Calendar.getInstance().apply { time = d2 }
        val year1 = cal1.get(Calendar.YEAR)
        val month1 = cal1.get(Calendar.MONTH) + 1 // 月份从0开始，需加1
        val day1 = cal1.get(Calendar.DAY_OF_MONTH)
        val year2 = cal2.get(Calendar.YEAR)
        val month2 = cal2.get(Calendar.MONTH) + 1
        val day2 = cal2.get(Calendar.DAY_OF_MONTH)
        val yearDiff = year2 - year1
        val monthDiff = month2 - month1
        // 如果d2的日期小于d1的日期，则总月份需要减去一个月，因为差不满一个整月
        val adjustMonth = if (day2 < day1) monthDiff - 1 else monthDiff
        return yearDiff * 12 + adjustMonth
    }

    /**
     * 更新选中时间
     */
    private fun updateSelectedTime() {
        // 更新startTime
        if (findViewById<TextView>(R.id.tv_start_time).isSelected) {
            // Builds a zero-padded yyyy-MM-dd string from the three wheels, so 2024, 3, 5 becomes
            // 2024-03-05; the padding keeps the digit comparison in onConfirmClick in calendar
            // order. If neither label is selected, nothing is stored.
            startTime = "${findViewById<NumberPicker>(R.id.year).value}-${if(findViewById<NumberPicker>(R.id.month).value<10){"0"+findViewById<NumberPicker>(R.id.month).value}else{findViewById<NumberPicker>(R.id.month).value}}-${if(findViewById<NumberPicker>(R.id.day).value<10){"0"+findViewById<NumberPicker>(R.id.day).value}else{findViewById<NumberPicker>(R.id.day).value}}"
            findViewById<TextView>(R.id.tv_start_time).text = startTime
        }else if(findViewById<TextView>(R.id.tv_end_time).isSelected){
            endTime = "${findViewById<NumberPicker>(R.id.year).value}-${if(findViewById<NumberPicker>(R.id.month).value<10){"0"+findViewById<NumberPicker>(R.id.month).value}else{findViewById<NumberPicker>(R.id.month).value}}-${if(findViewById<NumberPicker>(R.id.day).value<10){"0"+findViewById<NumberPicker>(R.id.day).value}else{findViewById<NumberPicker>(R.id.day).value}}"
            findViewById<TextView>(R.id.tv_end_time).text = endTime
        }
    }
    // 根据年月动态更新日的天数
    private fun updateDayPicker() {
        // Finds the month's length by setting day 1 and rolling the day back by one, which wraps
        // to the last day without changing month or year: February 2024 gives 29 and February 2023
        // gives 28.
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = findViewById<NumberPicker>(R.id.year).value
        calendar[Calendar.MONTH] = findViewById<NumberPicker>(R.id.month).value - 1  // Calendar的月份是从0开始的
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar.roll(Calendar.DAY_OF_MONTH, -1)

        val daysInMonth = calendar[Calendar.DAY_OF_MONTH]
        // The label array set next has exactly daysInMonth entries, matching the range 1 to
        // daysInMonth.
        findViewById<NumberPicker>(R.id.day).maxValue = daysInMonth

        findViewById<NumberPicker>(R.id.day).displayedValues =  buildDayLabels(daysInMonth)
    }
    /**
     * Returns labels from 1日 up to the month's length, with index i holding day i+1.
     */
    private fun buildDayLabels(daysInMonth: Int):  Array<String> {
        val displayValues = Array(daysInMonth) { "" }
        for (i in 0 until daysInMonth) {
            displayValues[i] = "${i + 1}日"
        }
        return (displayValues)
    }
    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnConfirmListener(onClickListen: OnConfirmListener) {
        this.listener = onClickListen
    }

    /**
     * Shows the range and makes it the one confirmed unless the pickers change it.
     */
    fun setDates(startTime: String, endTime: String){
        // Strings are stored as given, and onConfirmClick later expects yyyy-MM-dd text that it
        // can strip to digits and parse; the wheels are not moved to these dates.
        this.startTime = startTime
        this.endTime = endTime
        this.findViewById<TextView>(R.id.tv_start_time).setText(startTime)
        this.findViewById<TextView>(R.id.tv_end_time).setText(endTime)
    }
}
