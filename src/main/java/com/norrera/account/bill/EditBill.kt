/*
 * Sends an edited bill to the server, with a success toast instead of an event. When type is 2,
 * the bill goes back to the caller with result code 100. Otherwise the visible fields are reset,
 * but tagId, tagName and remarks keep their values. Token-invalid replies clear the login state,
 * and other failures show a toast.
 */
package com.norrera.account.bill

import android.widget.ImageView
import android.widget.TextView
import app.common.ext.isTokenInvalid
import com.mh.battery.app.R
import com.norrera.bill.AddBillActivity
import com.norrera.rryxiem.billdetail.model.BillItem
import common.network.core.ApiClient
import common.util.core.ToastUtil
import java.text.SimpleDateFormat
import java.util.Calendar

suspend fun AddBillActivity.editBill(
    bill: BillItem,
    type: Int
) {
    try {

        val response = ApiClient(1).create().updateAccountBook(bill)
        dismissProgress()
        if (response.code == 200) {
            ToastUtil.showToast("修改成功");
            if (type == 2) {
                // This reuses the activity's launching intent as result data, so any extras it
                // already carried go back as well.
                intent.putExtra("singleBillBean", bill)
                setResult(100, intent)
                finish()
                return
            }

            findViewById<TextView>(R.id.tv_remark).text = ""
            val c = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            findViewById<TextView>(R.id.tv_time).text = sdf.format(c.time)
            selectedDate = sdf.format(c.time)
            // An empty getBillList() would throw here and be caught below.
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
