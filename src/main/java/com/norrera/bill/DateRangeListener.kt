package com.norrera.bill

import android.widget.TextView
import com.mh.battery.app.R
import app.ui.core.view.dialog.DateRangeDialog

internal class DateRangeListener(private val activity: BillStatisticsActivity) : DateRangeDialog.OnConfirmListener {
    override fun onConfirm(mstartTime: String, mendTime: String) {
        activity.setStartDate(mstartTime)
        activity.setEndDate(mendTime)
        (activity.findViewById<TextView>(R.id.tv_time)).text = activity.getRangeLabel() + "-" + activity.getEndDate()
        activity.reloadData()
    }
}
