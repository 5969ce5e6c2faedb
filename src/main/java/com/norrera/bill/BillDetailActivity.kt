/*
 * Shows one bill passed in through intent extras, and lets the user edit or delete it. Editing
 * opens AddBillActivity with request code 100, and onActivityResult copies the returned BillItem
 * back into the mutable fields and redraws. Deleting calls the server through a coroutine when the
 * user is logged in. Otherwise it finds the entry in the month list from BillCategoryStore,
 * subtracts its amount from the day and month totals, removes it and saves the list again. On
 * success both delete paths post TaggedData(100) on EventBus and finish; the same fields feed both
 * the views and the editor's extras.
 */
package com.norrera.bill

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.mh.battery.sydcgj.R
import com.norrera.rryxiem.billdetail.model.BillItem
import com.norrera.rryxiem.billdetail.model.HomeBillBean as JzHomeBillBean
import com.norrera.rryxiem.billdetail.model.HomeBillState as MonthDataBean
import com.norrera.rryxiem.billdetail.model.TaggedData
import com.app.main.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import common.network.core.ApiClient
import app.common.ext.isLoggedIn
import app.common.ext.isTokenInvalid
import common.util.core.ClickUtil
import common.util.core.NetworkUtil
import common.util.core.PrefsUtil
import common.util.core.ToastUtil
import common.util.core.ImmersiveHelper
import app.ui.core.view.dialog.DeleteDialog
import app.bill.util.category.BillCategoryStore
import java.math.BigDecimal
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds the current bill in public mutable fields that initBundleData, onActivityResult,
 * showBillInfo and the editor intent all read or overwrite.
 */
class BillDetailActivity : BaseActivity() {
    var tagName: String? = null
    var billName: String? = null
    var billDate: String? = null
    /**
     * In the local delete this is matched against UserAccountBook.id; it is also the id sent to
     * the server delete.
     */
    var billId: Long = 0
    /**
     * Matched against DailyBillDetail.id to find the day that holds this bill in the stored list.
     */
    var dailyBillId: Long = 0
    /**
     * Set only when a server delete starts; onDestroy cancels it so a late response does not toast
     * or finish a destroyed screen.
     */
    private var deleteJob: Job? = null
    var accountType: String? = null
    var remarks: String? = null
    /**
     * Only the exact value "收入" selects the income totals in the local delete; any other value,
     * including "", is treated as expenditure.
     */
    var billTypeName: String = ""
    /**
     * Compared with MonthDataBean.date to pick the month in the local delete; it stays "" when the
     * extra is absent, which matches no month unless a stored date is also "".
     */
    var chooseMonth: String = ""//当前年月
    /**
     * Parsed with BigDecimal in the local delete, so it must be a plain decimal string; a
     * non-numeric value throws NumberFormatException.
     */
    var billAmount: String = ""
    /**
     * Falls back to 2 when the extra is missing and is only forwarded to the editor; the delete
     * logic uses billTypeName instead.
     */
    private var billType = 2//类型,1、收入2、支出
    override fun getLayoutId(): Int {
        return R.layout.activity_bill_detail
    }

    override fun initBundleData(savedInstanceState: Bundle?) {
        //注册EventBus
        EventBus.getDefault().register(this)
        ImmersiveHelper.setupTitleBar(this, findViewById<LinearLayout>(R.id.rl_title))
        MobclickAgent.onEvent(this, "billDetails")
        billId = intent.getLongExtra("billId", 0)
        billType = intent.getIntExtra("billType", 2)
        // The billTypeName and billAmount extras are required, and the !! throws
        // NullPointerException if a caller leaves either out.
        billTypeName = intent.getStringExtra("billTypeName")!!
        billName = intent.getStringExtra("billName")
        billAmount = intent.getStringExtra("billAmount")!!
        billDate = intent.getStringExtra("billDate")
        remarks = intent.getStringExtra("remarks")
        tagName = intent.getStringExtra("tagName")
        accountType = intent.getStringExtra("accountType")
        dailyBillId = intent.getLongExtra("dailyBillId", 0)
        // Assigns only when the extra is present, so chooseMonth keeps its "" default otherwise.
        intent.getStringExtra("chooseMonth")?.let { chooseMonth = it }
        // All extras must be read before this call, because showBillInfo renders straight from the
        // fields and uses billName!!.
        showBillInfo()
    }

    override fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            this.finish()
        }
        val tvEditor: TextView = findViewById(R.id.tv_editor)
        ClickUtil.setOnClick(tvEditor, object : ClickUtil.OnClickListener {
            override fun onClick() {
                MobclickAgent.onEvent(this@BillDetailActivity, "editBill")
                val intent = Intent(this@BillDetailActivity, AddBillActivity::class.java)
                intent.putExtra("isAppend", 2)
                intent.putExtra("billId", billId)
                intent.putExtra("dailyBillId", dailyBillId)
                intent.putExtra("billTypeName", billTypeName)
                intent.putExtra("billName", billName)
                intent.putExtra("billAmount", billAmount)
                intent.putExtra("billDate", billDate)
                intent.putExtra("billType", billType)
                intent.putExtra("remarks", remarks)
                intent.putExtra("tagName", tagName)
                intent.putExtra("chooseMonth", chooseMonth)
                intent.putExtra("accountType", accountType)
                // Request code 100 is the only case onActivityResult handles, and there it reloads
                // the fields from the edited bill.
                startActivityForResult(intent, 100)
            }
        })

        val tvDelete: TextView = findViewById(R.id.tv_delete)

        ClickUtil.setOnClick(tvDelete, object : ClickUtil.OnClickListener {
            override fun onClick() {
                val deleteDialog = DeleteDialog(this@BillDetailActivity)
                deleteDialog.setOnDeleteListener(object : DeleteDialog.OnDeleteListener {
                    override fun delete() {
                        MobclickAgent.onEvent(this@BillDetailActivity, "deleteBill")
                        // Logged-in users delete on the server. Guests edit the locally stored
                        // month list, which has to be kept consistent by hand.
                        if (isLoggedIn()) {
                            deleteBill(billId)
                        } else {
                            val list: ArrayList<MonthDataBean>? =
                                BillCategoryStore.getBillInfoList()
                            if (list != null) {
                                // Stays 0 until the entry is removed, then becomes 1. Every nested
                                // loop checks it so nothing more is changed after the single
                                // removal, and it decides the result toast.
                                var flag = 0
                                for (i in list.indices) {
                                    val model: MonthDataBean = list[i]
                                    // If this month does not hold the bill, the loop goes on to
                                    // any later month with the same date, because flag is still 0.
                                    if (chooseMonth.equals(model.date)) {
                                        if (flag == 0) {
                                            val jzHomeBillBean: JzHomeBillBean =
                                                model.jzHomeBillBean!!
                                            val dailyBillDetailList: MutableList<JzHomeBillBean.DailyBillDetail> =
                                                jzHomeBillBean.dailyBillDetailList!!
                                            for (j in dailyBillDetailList.indices) {
                                                val billDetailBean: JzHomeBillBean.DailyBillDetail =
                                                    dailyBillDetailList[j]
                                                if (billDetailBean.id == dailyBillId) {
                                                    if (flag == 0) {
                                                        val userAccountBooks: MutableList<JzHomeBillBean.DailyBillDetail.UserAccountBook> =
                                                            billDetailBean.userAccountBooks!!
                                                        for (k in userAccountBooks.indices) {
                                                            val accountBook: JzHomeBillBean.DailyBillDetail.UserAccountBook =
                                                                userAccountBooks[k]
                                                            if (accountBook.id == billId) {
                                                                if (flag == 0) {
                                                                    // Example: day incomeAmount "300.50", month
                                                                    // totalIncomeAmount "1200", billAmount "100" gives
                                                                    // "200.50" and "1100". BigDecimal keeps the decimal
                                                                    // places exact where floating point would round.
                                                                    if (billTypeName == "收入") {
                                                                        //账目，日总金额,月总收入
                                                                        var incomeAmount: String
                                                                        var totalIncomeAmount: String
                                                                        incomeAmount =
                                                                            BigDecimal(
                                                                                billDetailBean.incomeAmount
                                                                            ).subtract(
                                                                                BigDecimal(
                                                                                    billAmount
                                                                                )
                                                                            ).toString()
                                                                        billDetailBean.incomeAmount =
                                                                            incomeAmount
                                                                        totalIncomeAmount =
                                                                            BigDecimal(
                                                                                jzHomeBillBean.totalIncomeAmount
                                                                            ).subtract(
                                                                                BigDecimal(
                                                                                    billAmount
                                                                                )
                                                                            ).toString()
                                                                        jzHomeBillBean.totalIncomeAmount =
                                                                            totalIncomeAmount
                                                                    } else {
                                                                        var expenditureAmount: String
                                                                        var totalExpenditureAmount: String
                                                                        expenditureAmount =
                                                                            BigDecimal(
                                                                                billDetailBean.expenditureAmount
                                                                            ).subtract(
                                                                                BigDecimal(
                                                                                    billAmount
                                                                                )
                                                                            ).toString()
                                                                        billDetailBean.expenditureAmount =
                                                                            expenditureAmount
                                                                        totalExpenditureAmount =
                                                                            BigDecimal(
                                                                                jzHomeBillBean.totalExpenditureAmount
                                                                            ).subtract(
                                                                                BigDecimal(
                                                                                    billAmount
                                                                                )
                                                                            ).toString()
                                                                        jzHomeBillBean.totalExpenditureAmount =
                                                                            totalExpenditureAmount
                                                                    }
                                                                    // The loop walks by index, so removing shifts later
                                                                    // elements; the break right after keeps that shift
                                                                    // from skipping or overrunning an element.
                                                                    userAccountBooks.remove(
                                                                        accountBook
                                                                    )
                                                                    flag = 1
                                                                    break
                                                                }
                                                            }
                                                        }
                                                        // This check runs after the book loop, and a day
                                                        // whose book list is left empty is dropped. The
                                                        // break leaves the day loop because
                                                        // dailyBillDetailList was just changed while being
                                                        // walked by index.
                                                        if (userAccountBooks.size == 0) {
                                                            //如果集合长度为0，则删除整个结构
                                                            dailyBillDetailList.remove(
                                                                billDetailBean
                                                            )
                                                            break
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // With no matching record nothing was deleted, and the screen says so.
                                // Otherwise the whole list is written back and the success path runs.
                                if (flag == 0) {
                                    ToastUtil.show("删除失败")
                                    return
                                }
                                // The day and month objects were changed in place, so the whole
                                // list has to be saved for the change to last.
                                BillCategoryStore.saveBillInfoList(list)
                                ToastUtil.show("删除成功")
                                // Notifies other subscribers that bill data changed; this
                                // activity's own tag-100 handler has an empty branch.
                                EventBus.getDefault().post(TaggedData(100))
                                this@BillDetailActivity.finish()
                            }
                        }
                    }
                })
                deleteDialog.show()
            }
        })
    }

    //删除账单
    private fun deleteBill(id: Long) {
        // With no network no coroutine starts; the progress indicator is dismissed and a failure
        // toast is shown.
        if (NetworkUtil.isNetworkAvailable()) {
            //创建一个协程
            deleteJob = CoroutineScope(Dispatchers.Main).launch {
                try {
                    run {
                        val response = ApiClient(1).create().deleteAccountBook(id)
                        // Dismissed before the response code is checked, so every outcome of a
                        // completed call clears the progress.
                        dismissProgress()
                        if (response.code == 200) {
                            ToastUtil.show("删除成功")
                            EventBus.getDefault().post(TaggedData(100))
                            this@BillDetailActivity.finish()
                        } else if (response.code.isTokenInvalid(response.message)) {
                            clearLoginInfo()
                        } else {
                            ToastUtil.show(response.message)
                        }
                    }
                } catch (e: Exception) {
                    dismissProgress()
                    // Rethrowing cancellation lets deleteJob?.cancel() in onDestroy actually stop
                    // the coroutine; without it the catch-all would swallow it and show a toast.
                    if (e is CancellationException) throw e
                    ToastUtil.show(e.toString())
                }
            }
        } else {
            dismissProgress()
            ToastUtil.show("网络连接失败")
        }

    }

    //清除过期的登录信息
    private fun clearLoginInfo() {
        // Resets the token, login flag and phone number, so later checks see the user as logged
        // out and the next delete goes down the local path.
        PrefsUtil.put("login_token", "")
        PrefsUtil.put("is_login", false)
        PrefsUtil.put("login_phone", "")
        ToastUtil.show("登录失效，请重新登录")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Applied whenever data is present, regardless of resultCode.
            100 -> if (data != null) {
                // Throws if the extra is missing or is not a BillItem.
                val singleBillBean = data.getSerializableExtra("singleBillBean") as BillItem
                // Billing type 1 maps back to "收入" and anything else to "支出", matching the name
                // check used by the local delete.
                billTypeName = if (singleBillBean.billType == 1) {
                    "收入"
                } else {
                    "支出"
                }
                billId = singleBillBean.id
                billName = singleBillBean.billName
                billAmount = singleBillBean.billAmount.toString()
                billDate = singleBillBean.billDate
                remarks = singleBillBean.remarks
                tagName = singleBillBean.tagName
                chooseMonth = singleBillBean.chooseMonth
                dailyBillId = singleBillBean.dailyBillId
                // Turns the numeric books type back into the display name that is passed to the
                // editor next time.
                accountType = getBooksTypeName(singleBillBean.booksType)
                // Tells other screens the bill changed before this one redraws with the new
                // fields.
                EventBus.getDefault().post(TaggedData(100))
                showBillInfo()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy(); cancelling here stops a pending server delete from calling
        // finish or showing toasts afterward.
        deleteJob?.cancel()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TaggedData) {
        when (event.tag) {
            100 -> {

            }
        }
    }

    /**
     * Called once from initBundleData and again after each edit, so every view is rewritten from
     * the current fields and nothing from the previous bill is left behind.
     */
    fun showBillInfo() {
        val tvAccountType: TextView = findViewById(R.id.tv_account_type)
        // The view with id tv_account_type shows the amount, not the account type.
        tvAccountType.text = billAmount
        val tvBillName: TextView = findViewById(R.id.tv_bill_name)
        tvBillName.text = billName
        val tvTime: TextView = findViewById(R.id.tv_time)
        tvTime.text = billDate
        val ivType: ImageView = findViewById(R.id.iv_type)
        // The icon is looked up by bill name, and the !! throws if billName is null.
        Glide.with(this).load(BillCategoryStore.getCategoryIconRes(billName!!)).into(ivType)
        val tvLabel: TextView = findViewById(R.id.tv_label)
        val tvRemark: TextView = findViewById(R.id.tv_remark)
        tvLabel.visibility = View.GONE
        tvRemark.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ly_remark).visibility = View.GONE
        // The remark block is shown only when there is a tag or a remark, and hidden again above
        // once both are cleared.
        if (!remarks.isNullOrEmpty() || !tagName.isNullOrEmpty()) {
            val lyRemark: LinearLayout = findViewById(R.id.ly_remark)
            lyRemark.visibility = View.VISIBLE
            if (!tagName.isNullOrEmpty()) {
                tvLabel.visibility = View.VISIBLE
                tvLabel.text = tagName
            }
            if (!remarks.isNullOrEmpty()) {
                tvRemark.visibility = View.VISIBLE
                tvRemark.text = remarks
            }
        }
    }

    // Maps the books type code to its display name
    fun getBooksTypeName(booksType: Int): String {
        // Example: 3 gives "宠物账本", and 1, 7 or any other code not listed falls through to "标准账本".
        return when (booksType) {
            2 -> "日常账本"
            3 -> "宠物账本"
            4 -> "生意账本"
            5 -> "家庭账本"
            6 -> "理财账本"
            else -> "标准账本"
        }
    }
}
