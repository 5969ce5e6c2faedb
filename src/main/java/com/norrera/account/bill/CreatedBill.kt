/*
 * Sends a new bill to the server and applies the reply to the add-bill screen. On success it posts
 * TaggedData(100) and then either finishes when type is 2 or resets the form so another bill can
 * be entered. A token-invalid reply clears the login state, and other failures or exceptions show
 * a toast. The progress indicator is dismissed whether the call returns or throws.
 */
package com.norrera.account.bill

import android.widget.ImageView
import android.widget.TextView
import app.common.ext.isTokenInvalid
import com.mh.battery.app.R
import com.norrera.bill.AddBillActivity
import com.norrera.rryxiem.billdetail.model.BillItem
import com.norrera.rryxiem.billdetail.model.TaggedData
import common.network.core.ApiClient
import common.util.core.ToastUtil
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar

suspend fun AddBillActivity.createdBill(
    bill: BillItem,
    type: Int
) {
    try {

        val response = ApiClient(1).create().createAccountBook(bill)
        dismissProgress()
        if (response.code == 200) {
            // This is posted before the type check, so the event goes out even when the screen
            // then closes.
            EventBus.getDefault().post(TaggedData(100))
            if (type == 2) {
                finish()
                return
            }

            // Reset the form so another bill can be entered
            tagId = -1L
            findViewById<TextView>(R.id.tv_remark).text = ""
            tagId = -1L
            tagName = ""
            remarks = ""
            val c = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // This uses yyyy-MM-dd, not the character format the date picker listener writes.
            findViewById<TextView>(R.id.tv_time).text = sdf.format(c.time)
            selectedDate = sdf.format(c.time)
            // An empty getBillList() would throw here, and the catch would then toast the
            // exception.
            findViewById<ImageView>(R.id.iv_bill_label).setImageResource(getBillList()[0].billIconSelect)
            findViewById<TextView>(R.id.tv_bill_name).text = getBillList()[0].billName
            findViewById<TextView>(R.id.tv_bill_amount).text = "0"
        } else if (response.code.isTokenInvalid(response.message)) {
            invokeClearLoginState()
        } else {
            ToastUtil.showToast(response.message)
        }
    } catch (e: Exception) {
        dismissProgress()
        ToastUtil.showToast(e.toString())
    }
}
