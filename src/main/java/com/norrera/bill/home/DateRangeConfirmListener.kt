/*
 * Stores the confirmed start and end strings on the fragment, shows them joined by a hyphen in
 * tv_time, and reloads the home data for that range.
 */
package com.norrera.bill.home

import android.widget.TextView
import app.ui.core.view.dialog.DateRangeDialog
import com.mh.battery.sydcgj.R
import com.norrera.bill.HomeFragment

class DateRangeConfirmListener(private val fragment: HomeFragment) : DateRangeDialog.OnConfirmListener {
    override fun onConfirm(mstartTime: String, mendTime: String) {
        fragment.startDate = mstartTime
        fragment.endDate = mendTime
        fragment.requireView().findViewById<TextView>(R.id.tv_time).text =
            fragment.startDate + "-" + fragment.endDate
        fragment.loadHomeData()
    }
}
