/*
 * Copies a confirmed remark and tag name from the label dialog onto the add-bill screen's fields
 * and its remark view.
 */
package com.norrera.account.bill

import android.widget.TextView
import app.ui.core.view.dialog.LabelEditDialog
import com.mh.battery.app.R
import com.norrera.bill.AddBillActivity

class AddBillConfirmListener(val activity: AddBillActivity) : LabelEditDialog.Listener {
    override fun onConfirm(remark: String, tagName: String) {
        activity.remarks = remark
        activity.tagName = tagName
        // The tag name comes first, with no separator between it and the remark.
        activity.findViewById<TextView>(R.id.tv_remark).text = tagName + remark
    }
}
