package com.norrera.bill.home

import android.widget.TextView
import app.ui.core.view.dialog.DatePickerDialog
import com.mh.battery.sydcgj.R

class DatePickerListener(private val fragment: HomeFragment) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(year: Int, month: Int, day: Int) {
        fragment.setSelectedYear(year)
        fragment.setSelectedMonth(month)

        // Mode 2 labels the picker result with year and month; every other mode shows only the
        // year, though the month is stored either way.
        when (fragment.getStatisticsMode()) {
            // mode 2 shows the month as well as the year
            2 -> {
                fragment.requireView().findViewById<TextView>(R.id.tv_time).text =
                    "${fragment.getSelectedYear()}年${fragment.getSelectedMonth()}月"
            }
            else -> {
                fragment.requireView().findViewById<TextView>(R.id.tv_time).text =
                    "${fragment.getSelectedYear()}年"
            }
        }

        // Reload after the year, month and label are set so the request uses the new selection.
        fragment.loadHomeData()
    }
}
