package com.norrera.bill

import android.view.View
import android.widget.TextView
import com.mh.battery.app.R
import common.ui.core.widget.dialog.YearMonthPickerDialog

internal class DatePickerListener(private val activity: BillStatisticsActivity) : YearMonthPickerDialog.OnDateSetListener {
    override fun onDateSet(year: Int, month: Int, dayOfMonth: Int) {
        activity.setYear(year)
        activity.setMonth(month)
        // Date mode 2 shows year and month, e.g. 2024 and 5 give "2024年5月"; every other mode shows
        // only the year, "2024年", though the month is still stored.
        if (activity.getDateMode() == 2) {
            (activity.findViewById<View?>(R.id.tv_time) as TextView).text =
                activity.getYear().toString() + "年" + activity.getMonth() + "月"
        } else {
            (activity.findViewById<View?>(R.id.tv_time) as TextView).text = activity.getYear().toString() + "年"
        }
        // Reloads after the label is updated, in every mode.
        activity.reloadData()
    }
}
