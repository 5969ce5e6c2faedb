/*
 * Stores the confirmed start and end strings on the activity, shows them joined by a hyphen in
 * tv_time, then reloads through loadData.
 */
package com.norrera.bill

import android.widget.TextView
import com.mh.battery.app.R
import app.ui.core.view.dialog.DateRangeDialog

internal class DateRangeListener(private val activity: BillStatisticsActivity) : DateRangeDialog.OnConfirmListener {
    override fun onConfirm(mstartTime: String, mendTime: String) {
        activity.startDate = mstartTime
        activity.endDate = mendTime
        (activity.findViewById<TextView>(R.id.tv_time)).text = activity.startDate + "-" + activity.endDate
        activity.loadData()
    }
}
