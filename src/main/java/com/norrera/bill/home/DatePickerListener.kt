/*
 * Handles the date chosen in the bill tab's date picker. It stores the year and month on the
 * fragment, rewrites the tv_time label to suit the fragment's statistics mode, then reloads the
 * home data for the new period.
 */
package com.norrera.bill.home

import android.widget.TextView
import app.ui.core.view.dialog.DatePickerDialog
import com.mh.battery.sydcgj.R
import com.norrera.bill.HomeFragment

class DatePickerListener(private val fragment: HomeFragment) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(year: Int, month: Int, day: Int) {
        fragment.selectedYear = year
        fragment.selectedMonth = month

        // Any mode other than 2 shows only the year, followed by 年.
        when (fragment.statisticsMode) {
            // mode 2 shows the month as well as the year
            2 -> {
                fragment.requireView().findViewById<TextView>(R.id.tv_time).text =
                    "${fragment.selectedYear}年${fragment.selectedMonth}月"
            }
            else -> {
                fragment.requireView().findViewById<TextView>(R.id.tv_time).text =
                    "${fragment.selectedYear}年"
            }
        }

        fragment.loadHomeData()
    }
}
