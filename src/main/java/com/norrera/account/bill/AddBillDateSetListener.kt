/*
 * Turns a picked date into two zero-padded forms: a label with Chinese year, month and day
 * characters for display, and a hyphenated string stored as the selected date.
 */
package com.norrera.account.bill

import android.widget.TextView
import app.ui.core.view.dialog.DatePickerDialog
import com.mh.battery.app.R
import com.norrera.bill.AddBillActivity

class AddBillDateSetListener(val activity: AddBillActivity) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(year: Int, month: Int, day: Int) {
        // The month is used exactly as received, with no offset; 3 becomes "03" and 12 stays "12".
        activity.findViewById<TextView>(R.id.tv_time).text = "$year" + "年" + (if (month < 10) {
            "0$month"
        } else {
            "$month"
        }) + "月" + (if (day < 10) {
            "0$day"
        } else {
            "$day"
        }) + "日"

        // The same padding joined by hyphens, so month 3 and day 7 give "-03-07".
        activity.selectedDate = "$year" + "-" + (if (month < 10) {
            "0$month"
        } else {
            "$month"
        }) + "-" + (if (day < 10) {
            "0$day"
        } else {
            "$day"
        })
    }
}
