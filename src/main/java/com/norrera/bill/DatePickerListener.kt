/*
 * Applies a date picked in DatePickerDialog to the activity: stores the year and month, labels
 * tv_time with year and month in monthly mode or year only otherwise, then reloads through
 * loadData.
 */
package com.norrera.bill

import android.view.View
import android.widget.TextView
import com.mh.battery.app.R
import app.ui.core.view.dialog.DatePickerDialog

internal class DatePickerListener(private val activity: BillStatisticsActivity) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(year: Int, month: Int, dayOfMonth: Int) {
        activity.year = year
        activity.month = month
        if (activity.dateMode == 2) {
            (activity.findViewById<View?>(R.id.tv_time) as TextView).text =
                activity.year.toString() + "年" + activity.month + "月"
        } else {
            (activity.findViewById<View?>(R.id.tv_time) as TextView).text = activity.year.toString() + "年"
        }
        activity.loadData()
    }
}
