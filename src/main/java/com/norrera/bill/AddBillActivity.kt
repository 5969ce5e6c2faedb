/*
 * Runs a screen for entering a new bill or editing an existing one, with a paged category grid,
 * expense/income tabs, date and remark dialogs, and a calculator keypad. The amount lives only as
 * text in tv_bill_amount: the digit, dot, operator and backspace handlers rewrite it,
 * calculateAmount folds one pending "a+b" or "a-b" into a two-decimal number, and saveBill reads
 * it back. dailyBillId equal to -1 marks a new bill, and any other value an edit of the bill the
 * intent described. saveBill either hands a BillItem to the server coroutines or, when not logged
 * in, edits the month list kept by BillCategoryStore and posts TaggedData(100). initBundleData
 * must run first, because it creates billAdapter and binds every listener.
 */
package com.norrera.bill

import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.mh.battery.sydcgj.R
import com.app.ledger.bill.helper.GridPagerSnapHelper
import com.norrera.rryxiem.billdetail.model.BillCategory
import com.norrera.rryxiem.billdetail.model.BillItem
import com.norrera.rryxiem.billdetail.model.HomeBillBean
import com.norrera.rryxiem.billdetail.model.HomeBillState
import com.norrera.rryxiem.billdetail.model.TaggedData
import com.app.main.base.BaseActivity
import com.norrera.rryxiem.yrvhq.adapter.BillIconAdapter
import com.umeng.analytics.MobclickAgent
import app.common.ext.isLoggedIn as isLogin
import common.util.core.ClickUtil
import common.util.core.DateUtil
import common.util.core.NetworkUtil
import common.util.core.ToastUtil
import common.util.core.PrefsUtil
import common.util.core.ImmersiveHelper
import app.ui.core.view.dialog.LabelEditDialog
import app.ui.core.view.dialog.DatePickerDialog
import app.bill.util.category.BillCategoryStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.Dispatchers
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Form state is split between the fields below and the text of the views. saveBill reads the
 * amount and category name straight from tv_bill_amount and tv_bill_name, and the date from
 * selectedDate.
 */
class AddBillActivity : BaseActivity() {
    private lateinit var billAdapter: BillIconAdapter
    /**
     * Bill date as "yyyy-MM-dd". It is set from the "billDate" extra and overwritten with today's
     * date whenever the form resets in new mode. saveBill and applyAmountToBean take its first 7
     * characters as the month and split it on "-" for the day label, so any other shape breaks
     * saving, and a null value throws at the !! there.
     */
    var selectedDate: String? = null
    /**
     * Key of the stored month entry that held the bill being edited; it is compared with entry
     * dates built as "yyyy-MM". Only the local edit path in saveBill reads it, and it stays null
     * when the extra is absent.
     */
    private var chooseMonth: String? = null
    /**
     * Categories on screen, in adapter order. onBillItemClick indexes it with the adapter
     * position, so it must be the same list that was passed to billAdapter.setList. The form
     * resets read index 0, so the list must not be empty then.
     */
    private var billList: List<BillCategory> = ArrayList()
    /**
     * Ledger name chosen by the caller. It picks the category lists in switchBillType, the icon in
     * applyAccountTypeIcon and the number from getBooksType. A name that none of those match keeps
     * the previous list and the default icon, and gives books type 1.
     */
    private var accountType = "标准账本"
    /**
     * -1 means a new bill; otherwise this is the id of the day entry holding the bill being
     * edited. applyAmountToBean overwrites it with the id of the day it wrote to, which is why the
     * keep-open save in new mode sets it back to -1.
     */
    private var dailyBillId: Long = -1
    /**
     * Id of the bill inside its day entry. It is sent as the id on server updates and matched
     * against UserAccountBook.id in the local edit path. applyAmountToBean replaces it with the id
     * of the record it creates.
     */
    private var billId: Long = 0
    /**
     * Date the edited bill had when the screen opened. The local edit path compares it with
     * selectedDate: equal means the record is updated in place, and different means it is removed
     * from the old day and added under the new one.
     */
    private var billDate: String? = null
    /**
     * 2 loads the expense category lists and 1 the income ones. Saved local records get
     * billTypeName "收入" for 1 and "支出" for anything else.
     */
    private var billType = 2
    /**
     * Read only in edit mode. The first digit or dot press replaces the prefilled amount instead
     * of appending to it, and then this stays false for the rest of the screen's life.
     */
    private var firstInput = true
    /**
     * Tag chosen in the remark dialog. tv_remark shows it directly followed by remarks, every
     * saved record copies both, and saveBill stores a non-empty tag through
     * BillCategoryStore.saveBillLabel.
     */
    var tagName = ""
    var remarks = ""
    /**
     * Both dialogs are created on first open and reused; their listeners are replaced with fresh
     * wrappers on every open.
     */
    private var dateDialog: DatePickerDialog? = null
    private var remarkDialog: LabelEditDialog? = null
    /**
     * One dot per page of 8 categories, in page order. setupIndicators rebuilds the list and its
     * scroll listener changes the dots' images.
     */
    private val indicatorViews = ArrayList<ImageView>()
    /**
     * Index 1 is the image for the current page's dot, index 0 the image for every other dot.
     */
    private val indicatorIcons = intArrayOf(2131165314, 2131165315)
    /** The chosen tag's id; createdBill resets it to -1 with the form. */
    var tagId: Long = -1

    /**
     * Exposes the same list object that switchBillType last assigned.
     */
    fun getBillList(): List<BillCategory> = billList

    override fun getLayoutId(): Int {
        return 2131427362
    }

    /**
     * Reads the launch extras, builds the category grid and keypad, and fills the form. The order
     * matters: billAdapter is lateinit and switchBillType uses it, and the edit branch runs after
     * switchBillType so that the values from the extras are the last ones written into the views.
     */
    override fun initBundleData(savedInstanceState: Bundle?) {
        ImmersiveHelper.setTitleBarPadding(this, findViewById<RelativeLayout>(R.id.rl_title))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }

        val intent = getIntent()
        if (intent != null) {
            // A missing or empty extra falls back to "标准账本", so the when blocks in this class find
            // a match.
            accountType = intent.getStringExtra("accountType") ?: ""
            if (accountType.isEmpty()) {
                accountType = "标准账本"
            }
            applyAccountTypeIcon()
            findViewById<TextView>(R.id.tv_select_accout).setText(accountType)

            // Defaults to 2 when the caller gives no type. The extras read after this line only
            // matter in edit mode, where dailyBillId is not -1.
            billType = intent.getIntExtra("billType", 2)
            val extraMonth = this@AddBillActivity.intent.getStringExtra("chooseMonth")
            if (extraMonth != null) {
                chooseMonth = extraMonth
            }
            dailyBillId = intent.getLongExtra("dailyBillId", -1)
            billId = intent.getLongExtra("billId", 0)
            billDate = getIntent().getStringExtra("billDate")
            selectedDate = getIntent().getStringExtra("billDate")
            // Edit mode hides the ledger picker and also tv_recap, whose click saves with mode 1
            // and keeps the screen open. An edit can then only be saved through the finish key.
            if (dailyBillId != -1L) {
                findViewById<TextView>(R.id.tv_select_accout).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_account_type).visibility = View.GONE
                findViewById<TextView>(R.id.tv_recap).visibility = View.GONE
            }
        }

        billAdapter = BillIconAdapter(this)

        val ryBill = findViewById<RecyclerView>(R.id.ry_bill)
        if (ryBill != null) {
            // Two rows laid out sideways. setupIndicators counts pages of 8 items, and its scroll
            // listener casts this layout manager to LinearLayoutManager, which GridLayoutManager
            // extends.
            ryBill.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)
            GridPagerSnapHelper(4, 2).attachToRecyclerView(ryBill)
            ryBill.adapter = billAdapter
        }
        // The keypad handlers treat the text "0" as empty, so the first digit replaces it.
        findViewById<TextView>(R.id.tv_bill_amount).text = "0"

        // setupIndicators sizes the dots from billList as it is now, before switchBillType fills
        // it. An empty list at this point produces no dots; switchBillType builds them again.
        setupIndicators()
        // Loads billList into the adapter and builds the dots. In new mode it also resets the
        // date, remark, category and amount.
        switchBillType(billType)
        billAdapter.setOnItemClickListener { baseAdapter, view, index ->
            onBillItemClick(baseAdapter, view, index)
        }

        // New mode shows today's date, in the same format switchBillType already wrote.
        if (dailyBillId == -1L) {
            val calendar = Calendar.getInstance()
            val sdf1 = SimpleDateFormat("yyyy-MM-dd")
            findViewById<TextView>(R.id.tv_time).setText(sdf1.format(calendar.getTime()))
            selectedDate = sdf1.format(calendar.getTime())
        } else {
            findViewById<TextView>(R.id.tv_time).setText(selectedDate)
            // A missing extra gives "", so both fields always hold a non-null string.
            remarks = getIntent().getStringExtra("remarks") ?: ""
            tagName = getIntent().getStringExtra("tagName") ?: ""
            // Tag and remark are joined with no separator.
            findViewById<TextView>(R.id.tv_remark).text = "${tagName}${remarks}"
            val extraAmount = getIntent().getStringExtra("billAmount")
            if (!extraAmount.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_bill_amount).text = extraAmount
            }
            val extraName = getIntent().getStringExtra("billName")
            if (!extraName.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_bill_name).text = extraName
                // The icon is looked up by the category name from the extra, not by position in
                // billList.
                findViewById<ImageView>(R.id.iv_bill_label).setImageResource(BillCategoryStore.getCategoryIconRes(extraName))
            }

            // In edit mode both tabs get the same colour and their underlines are hidden. Only the
            // tab of the bill's own type stays visible, so the type is shown but cannot be
            // switched to the other one.
            findViewById<View>(R.id.view_mid).visibility = View.GONE
            findViewById<View>(R.id.view_expend).visibility = View.GONE
            findViewById<View>(R.id.view_income).visibility = View.GONE
            findViewById<TextView>(R.id.tv_expend).setTextColor(getResources().getColor(2131034159))
            findViewById<TextView>(R.id.tv_income).setTextColor(getResources().getColor(2131034159))
            if (billType == 1) {
                findViewById<LinearLayout>(R.id.ll_expend).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.ll_income).visibility = View.GONE
            }
        }

        // These listeners are bound after the edit branch. In edit mode a click on the remaining
        // tab calls switchBillType, which reloads the grid but leaves the form as it is because
        // dailyBillId is not -1.
        findViewById<LinearLayout>(R.id.ll_expend).setOnClickListener { onExpendClick(it) }
        findViewById<LinearLayout>(R.id.ll_income).setOnClickListener { onIncomeClick(it) }

        // Also binds the keypad, so every tap handler is live once this returns.
        bindHeaderListeners()
    }

    override fun initView() {
    }

    /**
     * Leaves without saving; nothing entered so far is kept.
     */
    private fun onBackClick(view: View) {
        finish()
    }

    private fun onExpendClick(view: View) {
        // Logs an analytics event, then reloads the grid with the expense lists.
        MobclickAgent.onEvent(this, "expend")
        switchBillType(2)
    }

    private fun onIncomeClick(view: View) {
        MobclickAgent.onEvent(this, "income")
        switchBillType(1)
    }

    /**
     * Binds the date, remark and save-and-stay controls, then the keypad.
     */
    fun bindHeaderListeners() {
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_time), object : ClickUtil.OnClickCallback() {
            override fun onClick() {
                if (dateDialog == null) {
                    // Built once. Later taps show the same dialog, with a new DateSetListener
                    // attached each time.
                    dateDialog = DatePickerDialog(this@AddBillActivity, true, true)
                }
                dateDialog!!.setOnDateSetListener(DateSetListener(this@AddBillActivity))
                dateDialog!!.show()
            }
        })

        ClickUtil.setOnClick(findViewById<LinearLayout>(R.id.ly_remark), object : ClickUtil.OnClickCallback() {
            override fun onClick() {
                if (remarkDialog == null) {
                    // The constructor only sees the values at the first open; setData below hands
                    // the dialog the current remarks and tagName on every open.
                    remarkDialog = LabelEditDialog(this@AddBillActivity, remarks, tagName)
                }
                remarkDialog!!.setListener(LabelSelectListener(this@AddBillActivity))
                remarkDialog!!.setData(remarks, tagName)
                remarkDialog!!.show()
            }
        })

        val tvRecap = findViewById<TextView>(R.id.tv_recap)
        ClickUtil.setOnClick(tvRecap, object : ClickUtil.OnClickCallback() {
            override fun onClick() {
                // tv_finish showing "=" means an operator is still pending, so the expression is
                // evaluated first. The bill is then saved with mode 1, which keeps the screen open
                // for the next entry.
                if (findViewById<TextView>(R.id.tv_finish).text == "=") onFinishClick(tvRecap)
                saveBill(1)
            }
        })
        bindKeypad()
    }

    /**
     * Maps each keypad view to its handler; the clear key is the rl_clear layout, which removes
     * one character.
     */
    fun bindKeypad() {
        findViewById<TextView>(R.id.tv_0).setOnClickListener { onKey0Click(it) }
        findViewById<TextView>(R.id.tv_1).setOnClickListener { onKey1Click(it) }
        findViewById<TextView>(R.id.tv_2).setOnClickListener { onKey2Click(it) }
        findViewById<TextView>(R.id.tv_3).setOnClickListener { onKey3Click(it) }
        findViewById<TextView>(R.id.tv_4).setOnClickListener { onKey4Click(it) }
        findViewById<TextView>(R.id.tv_5).setOnClickListener { onKey5Click(it) }
        findViewById<TextView>(R.id.tv_6).setOnClickListener { onKey6Click(it) }
        findViewById<TextView>(R.id.tv_7).setOnClickListener { onKey7Click(it) }
        findViewById<TextView>(R.id.tv_8).setOnClickListener { onKey8Click(it) }
        findViewById<TextView>(R.id.tv_9).setOnClickListener { onKey9Click(it) }
        findViewById<TextView>(R.id.tv_dot).setOnClickListener { onDotClick(it) }
        findViewById<TextView>(R.id.tv_plus).setOnClickListener { onPlusClick(it) }
        findViewById<TextView>(R.id.tv_minus).setOnClickListener { onMinusClick(it) }
        findViewById<TextView>(R.id.tv_finish).setOnClickListener { onFinishClick(it) }
        findViewById<LinearLayout>(R.id.rl_clear).setOnClickListener { onBackspaceClick(it) }
    }

    /**
     * Every digit key follows this pattern. In edit mode the first press empties the prefilled
     * amount so the digit replaces it: with "12" shown, pressing 3 gives "3" rather than "123". In
     * new mode the digit goes straight to appendDigit.
     */
    private fun onKey0Click(view: View) {
        if (dailyBillId != -1L) {
            if (firstInput) {
                firstInput = false
                findViewById<TextView>(R.id.tv_bill_amount).text = ""
                appendDigit("0")
            } else {
                appendDigit("0")
            }
        } else {
            appendDigit("0")
        }
    }

    /**
     * Same as onKey0Click with the digit 1; the keys 2 to 9 below repeat it with their own digit.
     */
    private fun onKey1Click(view: View) {
        if (dailyBillId != -1L) {
            if (firstInput) {
                firstInput = false
                findViewById<TextView>(R.id.tv_bill_amount).text = ""
                appendDigit("1")
            } else {
                appendDigit("1")
            }
        } else {
            appendDigit("1")
        }
    }

    private fun onKey2Click(view: View) {
        if (dailyBillId != -1L) {
            if (firstInput) {
                firstInput = false
                findViewById<TextView>(R.id.tv_bill_amount).text = ""
                appendDigit("2")
            } else {
                appendDigit("2")
            }
        } else {
            appendDigit("2")
        }
    }

    private fun onKey3Click(view: View) {
        if (dailyBillId != -1L) {
            if (firstInput) {
                firstInput = false
                findViewById<TextView>(R.id.tv_bill_amount).text = ""
                appendDigit("3")
            } else {
                appendDigit("3")
            }
        } else {
            appendDigit("3")
        }
    }

    private fun onKey4Click(view: View) {
        if (dailyBillId != -1L) {
            if (firstInput) {
                firstInput = false
                findViewById<TextView>(R.id.tv_bill_amount).text = ""
                appendDigit("4")
            } else {
                appendDigit("4")
            }
        } else {
            appendDigit("4")
        }
    }

    private fun onKey5Click(view: View) {
        if (dailyBillId != -1L) {
            if (firstInput) {
                firstInput = false
                findViewById<TextView>(R.id.tv_bill_amount).text = ""
                appendDigit("5")
            } else {
                appendDigit("5")
            }
        } else {
            appendDigit("5")
        }
    }

    private fun onKey6Click(view: View) {
        if (dailyBillId != -1L) {
            if (firstInput) {
                firstInput = false
                findViewById<TextView>(R.id.tv_bill_amount).text = ""
                appendDigit("6")
            } else {
                appendDigit("6")
            }
        } else {
            appendDigit("6")
        }
    }

    private fun onKey7Click(view: View) {
        if (dailyBillId != -1L) {
            if (firstInput) {
                firstInput = false
                findViewById<TextView>(R.id.tv_bill_amount).text = ""
                appendDigit("7")
            } else {
                appendDigit("7")
            }
        } else {
            appendDigit("7")
        }
    }

    private fun onKey8Click(view: View) {
        if (dailyBillId != -1L) {
            if (firstInput) {
                firstInput = false
                findViewById<TextView>(R.id.tv_bill_amount).text = ""
                appendDigit("8")
            } else {
                appendDigit("8")
            }
        } else {
            appendDigit("8")
        }
    }

    private fun onKey9Click(view: View) {
        if (dailyBillId != -1L) {
            if (firstInput) {
                firstInput = false
                findViewById<TextView>(R.id.tv_bill_amount).text = ""
                appendDigit("9")
            } else {
                appendDigit("9")
            }
        } else {
            appendDigit("9")
        }
    }

    /**
     * In edit mode the first press starts the amount over as "0", which appendDecimalPoint turns
     * into "0.". With "12.50" shown, the result is "0.".
     */
    private fun onDotClick(view: View) {
        if (dailyBillId != -1L) {
            if (firstInput) {
                firstInput = false
                findViewById<TextView>(R.id.tv_bill_amount).text = "0"
                appendDecimalPoint()
            } else {
                appendDecimalPoint()
            }
        } else {
            appendDecimalPoint()
        }
    }

    /**
     * Makes "+" the pending operator. A trailing "-" is swapped for "+" and a trailing "+" is left
     * alone. Otherwise any operator already in the text is evaluated first, so at most one
     * operation is pending. A leading "-" is the sign of an earlier result, not an operator, so it
     * is skipped when looking for one. Example: "5-3" becomes "2.00+", and "-4.00" becomes
     * "-4.00+".
     */
    private fun onPlusClick(view: View) {
        val currentText = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
        val lastChar = currentText.substring(currentText.length - 1, currentText.length)
        if (lastChar == "-") {
            val base = currentText.substring(0, currentText.length - 1)
            findViewById<TextView>(R.id.tv_bill_amount).text = "$base+"
        } else if (lastChar != "+") {
            val firstChar = if (currentText.length >= 1) currentText.substring(0, 1) else ""
            if (firstChar == "-") {
                val tail = currentText.substring(1, currentText.length)
                if (tail.contains("-") || tail.contains("+")) {
                    calculateAmount()
                }
            } else if (currentText.contains("-") || currentText.contains("+")) {
                calculateAmount()
            }
            val updated = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
            findViewById<TextView>(R.id.tv_bill_amount).text = "$updated+"
        }
        // tv_finish showing "=" is the flag that an expression is pending; onFinishClick and the
        // tv_recap click both read it.
        findViewById<TextView>(R.id.tv_finish).text = "="
    }

    /**
     * Mirror of onPlusClick for "-": a trailing "+" is swapped, a trailing "-" is ignored, and an
     * earlier operation is evaluated first. Example: "7+2" becomes "9.00-", and "-2.00" becomes
     * "-2.00-", which calculateAmount reads as -2.00 minus the next number.
     */
    private fun onMinusClick(view: View) {
        val currentText = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
        val lastChar = currentText.substring(currentText.length - 1, currentText.length)
        if (lastChar != "-") {
            if (lastChar == "+") {
                val base = currentText.substring(0, currentText.length - 1)
                findViewById<TextView>(R.id.tv_bill_amount).text = "$base-"
            } else {
                val prefix = if (currentText.length >= 1) currentText.substring(0, 1) else ""
                if (prefix == "-") {
                    val tail = currentText.substring(1, currentText.length)
                    if (tail.contains("-") || tail.contains("+")) {
                        calculateAmount()
                    }
                } else if (currentText.contains("-") || currentText.contains("+")) {
                    calculateAmount()
                }
                val updated = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
                findViewById<TextView>(R.id.tv_bill_amount).text = "$updated-"
            }
        }
        findViewById<TextView>(R.id.tv_finish).text = "="
    }

    /**
     * Deletes the last character, and the text falls back to "0" instead of ending up empty. Once
     * no "+" or "-" remains, tv_finish goes back to "完成" so the key saves instead of evaluating.
     * Example: "12+" becomes "12" and the key reads "完成" again.
     */
    private fun onBackspaceClick(view: View) {
        val currentText = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
        if (currentText.length == 1 && currentText == "0") {
            findViewById<TextView>(R.id.tv_bill_amount).text = "0"
        } else {
            val newValue = currentText.substring(0, currentText.length - 1)
            if (newValue.isEmpty()) {
                findViewById<TextView>(R.id.tv_bill_amount).text = "0"
            } else {
                findViewById<TextView>(R.id.tv_bill_amount).text = newValue
            }
        }
        val updatedText = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
        if (!updatedText.contains("+") && !updatedText.contains("-")) {
            findViewById<TextView>(R.id.tv_finish).text = "完成"
        }
        // Text longer than 19 characters is drawn smaller; appendDigit uses the same threshold.
        if (findViewById<TextView>(R.id.tv_bill_amount).text.length > 19) {
            findViewById<TextView>(R.id.tv_bill_amount).textSize = 15.0f
        } else {
            findViewById<TextView>(R.id.tv_bill_amount).textSize = 18.0f
        }
    }

    /**
     * The finish key has two roles, chosen by its own label. With "=" it evaluates the expression
     * and restores "完成"; with any other label it saves with mode 2.
     */
    private fun onFinishClick(view: View) {
        if (findViewById<TextView>(R.id.tv_finish).text == "=") {
            calculateAmount()
            findViewById<TextView>(R.id.tv_finish).text = "完成"
        } else {
            saveBill(2)
        }
    }

    /**
     * The position indexes billList directly, so the adapter must hold that same list. Choosing a
     * category also resets the amount to "0".
     */
    private fun onBillItemClick(adapter: BaseQuickAdapter<*, *>, view: View, index: Int) {
        findViewById<ImageView>(R.id.iv_bill_label).setImageResource(billList.get(index).billIconSelect)
        findViewById<TextView>(R.id.tv_bill_name).text = billList.get(index).billName
        findViewById<TextView>(R.id.tv_bill_amount).text = "0"
    }

    /**
     * Rebuilds the page dots from billList and adds a scroll listener that highlights the dot of
     * the page in view. It is called from initBundleData and from every switchBillType.
     */
    fun setupIndicators() {
        val container = findViewById<LinearLayout>(R.id.ly_indicator_container)
        container.removeAllViews()
        indicatorViews.clear()

        findViewById<RecyclerView>(R.id.ry_bill).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, scrollX: Int, scrollY: Int) {
                super.onScrolled(recyclerView, scrollX, scrollY)
                // The cast holds because the GridLayoutManager set in initBundleData is a
                // LinearLayoutManager subclass.
                val layout = recyclerView.getLayoutManager() as LinearLayoutManager
                layout.itemCount
                val visibleEnd = layout.findLastVisibleItemPosition()
                // Each page holds 8 items; highlight the dot of the page showing the last visible item
                val last = indicatorViews.size - 1
                if (last >= 0) {
                    var index = 0
                    while (true) {
                        val icons = indicatorIcons

                        // Worked example: last visible position 11 gives page 1, since 8 <= 11 <=
                        // 16, and position 5 gives page 0.
                        if (index * 8 <= visibleEnd && visibleEnd <= (index + 1) * 8) {
                            indicatorViews.get(index).setImageResource(icons[1])
                        } else {
                            indicatorViews.get(index).setImageResource(icons[0])
                        }
                        if (index == last) break
                        index++
                    }
                }
            }
        })

        // Pages are rounded up: 19 categories give 2 + 1 = 3 dots, 16 give exactly 2, and an empty
        // list gives none, so the loop below is skipped.
        val pageCount = billList.size / 8 + (if (billList.size % 8 != 0) 1 else 0)
        val last = pageCount - 1
        if (last >= 0) {
            var index = 0
            while (true) {
                val dot = ImageView(this)
                dot.setPadding(6, 0, 6, 0)
                // The first dot starts highlighted and the rest plain.
                if (index == 0) {
                    dot.setImageResource(indicatorIcons[1])
                } else {
                    dot.setImageResource(indicatorIcons[0])
                }
                indicatorViews.add(dot)

                findViewById<LinearLayout>(R.id.ly_indicator_container).addView(dot)
                if (index == last) break
                index++
            }
        }
    }

    /**
     * Sets the bill type, loads the category list for the ledger and type pair, then refreshes the
     * grid and dots. A ledger name that no branch matches leaves billList as it was. In new mode
     * the whole form is reset, which reads billList[0] and so needs a non-empty list. Last, the
     * active tab gets bold text and the highlight colours.
     */
    fun switchBillType(type: Int) {
        billType = type
        when (accountType) {
            "家庭账本" -> {
                billList = if (billType == 2) BillCategoryStore.getGeneralExpenseCategories() else BillCategoryStore.getFullIncomeCategories()
            }

            "宠物账本" -> {
                billList = if (billType == 2) BillCategoryStore.getHouseholdExpenseCategories() else BillCategoryStore.getQuickCategories()
            }

            "日常账本" -> {
                billList = if (billType == 2) BillCategoryStore.getDailyExpenseCategories() else BillCategoryStore.getShortIncomeCategories()
            }

            "标准账本" -> {
                billList = if (billType == 2) BillCategoryStore.getLivingExpenseCategories() else BillCategoryStore.getCommonIncomeCategories()
            }

            "生意账本" -> {
                billList = if (billType == 2) BillCategoryStore.getExpenseCategories() else BillCategoryStore.getBusinessIncomeCategories()
            }

            "理财账本" -> {
                billList = if (billType == 2) BillCategoryStore.getOtherExpenseCategories() else BillCategoryStore.getIncomeCategories()
            }
        }
        billAdapter.setList(billList)
        setupIndicators()

        // Edit mode keeps the date, remark, category and amount that came with the bill.
        if (dailyBillId == -1L) {
            findViewById<TextView>(R.id.tv_remark).text = ""
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            findViewById<TextView>(R.id.tv_time).text = sdf.format(calendar.getTime())
            selectedDate = sdf.format(calendar.getTime())
            findViewById<ImageView>(R.id.iv_bill_label).setImageResource(billList.get(0).billIconSelect)
            findViewById<TextView>(R.id.tv_bill_name).text = billList.get(0).billName
            findViewById<TextView>(R.id.tv_bill_amount).text = "0"
        }

        // Income tab active: the income title is bold, and the tab and underline colours are
        // swapped relative to the branch below.
        if (billType == 1) {
            findViewById<TextView>(R.id.tv_expend).setTypeface(Typeface.DEFAULT)
            findViewById<TextView>(R.id.tv_income).setTypeface(Typeface.DEFAULT_BOLD)
            findViewById<TextView>(R.id.tv_income).setTextColor(getResources().getColor(2131034159))
            findViewById<TextView>(R.id.tv_expend).setTextColor(getResources().getColor(2131034174))
            findViewById<View>(R.id.view_income).setBackgroundColor(getResources().getColor(2131034159))
            findViewById<View>(R.id.view_expend).setBackgroundColor(getResources().getColor(2131034191))
        } else {
            findViewById<TextView>(R.id.tv_expend).setTypeface(Typeface.DEFAULT_BOLD)
            findViewById<TextView>(R.id.tv_income).setTypeface(Typeface.DEFAULT)
            findViewById<TextView>(R.id.tv_income).setTextColor(getResources().getColor(2131034174))
            findViewById<TextView>(R.id.tv_expend).setTextColor(getResources().getColor(2131034159))
            findViewById<View>(R.id.view_income).setBackgroundColor(getResources().getColor(2131034191))
            findViewById<View>(R.id.view_expend).setBackgroundColor(getResources().getColor(2131034159))
        }
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the list that
     * starts at "星期日". For example, a Monday gives 2 - 1 = 1, which is "星期一". The clamp keeps the
     * index from going negative.
     */
    fun getWeekDayName(date: Date): String {
        val weekDays = arrayListOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")
        val calendar = Calendar.getInstance()
        calendar.setTime(date)
        var index = calendar.get(Calendar.DAY_OF_WEEK) - 1
        if (index < 0) index = 0
        return weekDays.get(index)
    }

    /**
     * Adds the current amount to a month bean from the local store. The amount first goes into the
     * month total of the current type, then into the day entry for selectedDate, where a new
     * record is appended. When no day entry matches, one is created and placed in date order. It
     * also points dailyBillId and billId at the day and record it wrote, which saveBill relies on
     * after a date change. The amount text must be a plain number here, since BigDecimal throws on
     * an operator.
     */
    fun applyAmountToBean(bean: HomeBillBean) {
        if (billType == 1) {
            val total = BigDecimal(bean.totalIncomeAmount).add(BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).text.toString()))
            bean.totalIncomeAmount = total.toString()
        } else {
            val total = BigDecimal(bean.totalExpenditureAmount).add(BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).text.toString()))
            bean.totalExpenditureAmount = total.toString()
        }

        // Day entries are matched by a label built from the date: month 03 and day 05 give
        // "03月05日". The week name stored on new day entries comes from the same date.
        val dateParts = selectedDate!!.split("-")
        val dailyDate = "${dateParts[1]}月${dateParts[2]}日"
        val parsedDate = DateUtil.parseDate(selectedDate, "yyyy-MM-dd")
        Calendar.getInstance().setTime(parsedDate)
        val weekDay = getWeekDayName(parsedDate)

        // A bean with no day list gets a new one, which is attached to the bean once a record is
        // added.
        var detailList = bean.dailyBillDetailList
        if (bean.dailyBillDetailList == null) {
            detailList = ArrayList<HomeBillBean.DailyBillDetail>()
        }

        var matched = false
        // The loop does not stop at the first match, so every day entry with this label gets the
        // amount and a record.
        for (detail in detailList!!) {
            if (dailyDate == detail.billDate) {
                if (billType == 1) {
                    detail.incomeAmount = BigDecimal(detail.incomeAmount).add(BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).text.toString())).toString()
                } else {
                    detail.expenditureAmount = BigDecimal(detail.expenditureAmount).add(BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).text.toString())).toString()
                }

                val accountBooks = if (detail.userAccountBooks == null) ArrayList<HomeBillBean.DailyBillDetail.UserAccountBook>() else detail.userAccountBooks
                val book = HomeBillBean.DailyBillDetail.UserAccountBook()
                book.remarks = remarks
                book.tagName = tagName
                book.billType = billType
                book.booksType = getBooksType()
                book.billName = findViewById<TextView>(R.id.tv_bill_name).text.toString().trim()
                // Record ids come from the current time in milliseconds plus 1, and the record
                // points at its day through dailyBillId.
                book.id = System.currentTimeMillis() + 1
                book.dailyBillId = detail.id
                // These two fields now name the day and the record just written.
                dailyBillId = detail.id
                billId = book.id
                if (billType == 1) {
                    book.billTypeName = "收入"
                } else {
                    book.billTypeName = "支出"
                }
                book.billDate = selectedDate!!
                book.billAmount = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
                accountBooks!!.add(book)
                detail.userAccountBooks = accountBooks
                bean.dailyBillDetailList = detailList
                matched = true
            }
        }

        if (!matched) {
            // A fresh day entry adds the bill's amount to the amount a new DailyBillDetail starts
            // with. Its day label and week name come from selectedDate.
            val detail = HomeBillBean.DailyBillDetail()
            if (billType == 1) {
                detail.incomeAmount = BigDecimal(detail.incomeAmount).add(BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).text.toString())).toString()
            } else {
                detail.expenditureAmount = BigDecimal(detail.expenditureAmount).add(BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).text.toString())).toString()
            }
            detail.billDate = dailyDate
            detail.weekFlag = weekDay
            detail.id = System.currentTimeMillis() + 1

            val accountBooks = if (detail.userAccountBooks == null) ArrayList<HomeBillBean.DailyBillDetail.UserAccountBook>() else detail.userAccountBooks
            val book = HomeBillBean.DailyBillDetail.UserAccountBook()
            book.remarks = remarks
            book.tagName = tagName
            book.billType = billType
            book.billName = findViewById<TextView>(R.id.tv_bill_name).text.toString().trim()
            if (billType == 1) {
                book.billTypeName = "收入"
            } else {
                book.billTypeName = "支出"
            }
            book.billDate = selectedDate!!
            book.id = System.currentTimeMillis() + 1
            book.dailyBillId = detail.id
            book.booksType = getBooksType()
            billId = book.id
            book.dailyBillId = detail.id
            dailyBillId = detail.id
            book.billAmount = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
            accountBooks!!.add(book)
            detail.userAccountBooks = accountBooks

            // Insert before the first day that is not earlier than the selected date, else append
            var inserted = 0
            // Finds the first day whose first record's date is on or before selectedDate and
            // inserts the new day there, so days run newest first. Example: days 10, 07 and 03 of
            // one month and a selected 05. 05 is before 10 and 07 but not before 03, so it goes in
            // at index 2, giving 10, 07, 05, 03. Days without records are passed over but still
            // counted in the index. If no day qualifies, the new one is appended.
            if (detailList!!.size > 0) {
                var index = 0
                for (entry in detailList!!) {
                    if (entry.userAccountBooks != null && entry.userAccountBooks!!.size > 0) {
                        val entryDate = entry.userAccountBooks!!.get(0).billDate
                        if (!isDayBefore(selectedDate!!, entryDate)) {
                            detailList!!.add(index, detail)
                            inserted = 1
                            break
                        }
                    }
                    index++
                }
                if (inserted == 0) {
                    detailList!!.add(index, detail)
                }
            } else {
                detailList!!.add(detail)
            }

            bean.dailyBillDetailList = detailList
        }
    }

    /**
     * Clears the stored login token and phone, sets the login flag to false, and tells the user to
     * sign in again.
     */
    fun invokeClearLoginState() {
        PrefsUtil.put("login_token", "")
        PrefsUtil.put("is_login", false)
        PrefsUtil.put("login_phone", "")
        ToastUtil.show("登录失效，请重新登录")
    }

    /**
     * Maps the ledger name to the books type number that is saved with each bill and used to tell
     * stored month entries of different ledgers apart. Any other name gives 1, the same as "标准账本".
     */
    fun getBooksType(): Int {
        when (accountType) {
            "家庭账本" -> return 5
            "宠物账本" -> return 3
            "日常账本" -> return 2
            "标准账本" -> return 1
            "生意账本" -> return 4
            "理财账本" -> return 6
        }
        return 1
    }

    /**
     * Appends one digit to the amount text. The text holds a number, optionally with a leading "-"
     * sign, and at most one pending "+" or "-" followed by a second number. Only the number being
     * typed is checked: it may have at most two decimal places, and at most 8 characters while it
     * has no dot. A second number that is a lone 0 has it replaced by a non-zero digit, and a
     * further 0 is refused. A refused digit leaves the text unchanged.
     */
    fun appendDigit(num: String) {
        val currentValue = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
        // The starting "0" counts as empty, so pressing 5 on "0" gives "5", not "05".
        var input = if (currentValue == "0") "" else currentValue
        val firstChar = if (input.length >= 1) input.substring(0, 1) else ""
        // A leading "-" is the sign of an earlier negative result. The rest is checked without it,
        // and the sign is put back when writing.
        if (firstChar == "-") {
            val tail = input.substring(1, input.length)
            if (tail.contains("+")) {
                val split = tail.split("+")
                // Two decimal places at most: "-3+1.2" takes one more digit, and "-3+1.25" takes
                // none.
                if (split.get(1).contains(".")) {
                    if (split.get(1).split(".").get(1).length < 2) {
                        findViewById<TextView>(R.id.tv_bill_amount).text = "-$tail$num"
                    }
                } else {
                    val firstInserted = split.get(1)
                    if (firstInserted.length >= 1) {
                        // The second number is a lone 0: a non-zero digit replaces it, so "-3+0"
                        // and 7 give "-3+7", and a 0 is refused.
                        if (firstInserted.substring(0, 1) == "0") {
                            if (num != "0" && split.get(1).length < 8) {
                                val trimmed = tail.substring(0, tail.length - 1)
                                findViewById<TextView>(R.id.tv_bill_amount).text = "-$trimmed$num"
                            }
                        } else if (split.get(1).length < 8) {
                            findViewById<TextView>(R.id.tv_bill_amount).text = "-$tail$num"
                        }
                    } else if (split.get(1).length < 8) {
                        findViewById<TextView>(R.id.tv_bill_amount).text = "-$tail$num"
                    }
                }
            } else if (tail.contains("-")) {
                // Same rules with "-" as the pending operator: once the sign is stripped, "-3-2"
                // splits into "3" and "2".
                val split = tail.split("-")
                if (split.get(1).contains(".")) {
                    if (split.get(1).split(".").get(1).length < 2) {
                        findViewById<TextView>(R.id.tv_bill_amount).text = "-$tail$num"
                    }
                } else {
                    val firstInserted = split.get(1)
                    if (firstInserted.length >= 1) {
                        if (firstInserted.substring(0, 1) == "0") {
                            if (num != "0" && split.get(1).length < 8) {
                                val trimmed = tail.substring(0, tail.length - 1)
                                findViewById<TextView>(R.id.tv_bill_amount).text = "-$trimmed$num"
                            }
                        } else if (split.get(1).length < 8) {
                            findViewById<TextView>(R.id.tv_bill_amount).text = "-$tail$num"
                        }
                    } else if (split.get(1).length < 8) {
                        findViewById<TextView>(R.id.tv_bill_amount).text = "-$tail$num"
                    }
                }
            } else if (tail.contains(".")) {
                // A negative number on its own takes at most two decimal places once it has a dot,
                // and otherwise at most 8 digits after the sign.
                if (tail.split(".").get(1).length < 2) {
                    findViewById<TextView>(R.id.tv_bill_amount).text = "-$tail$num"
                }
            } else if (tail.length < 8) {
                findViewById<TextView>(R.id.tv_bill_amount).text = "-$tail$num"
            }
        } else if (input.contains(".")) {
            // The dot is checked before the operators because it may be in either number; the
            // split below decides which number is being typed. Example: "1.5+2" splits into "1.5"
            // and "2", so the whole-number rules apply to "2".
            if (input.contains("+")) {
                val split = input.split("+")
                if (split.get(1).contains(".")) {
                    if (split.get(1).split(".").get(1).length < 2) {
                        findViewById<TextView>(R.id.tv_bill_amount).text = input + num
                    }
                } else {
                    val firstInserted = split.get(1)
                    if (firstInserted.length >= 1) {
                        if (firstInserted.substring(0, 1) == "0") {
                            if (num != "0" && split.get(1).length < 8) {
                                val trimmed = input.substring(0, input.length - 1)
                                findViewById<TextView>(R.id.tv_bill_amount).text = trimmed + num
                            }
                        } else if (split.get(1).length < 8) {
                            findViewById<TextView>(R.id.tv_bill_amount).text = input + num
                        }
                    } else if (split.get(1).length < 8) {
                        findViewById<TextView>(R.id.tv_bill_amount).text = input + num
                    }
                }
            } else if (input.contains("-")) {
                val split = input.split("-")
                if (split.get(1).contains(".")) {
                    if (split.get(1).split(".").get(1).length < 2) {
                        findViewById<TextView>(R.id.tv_bill_amount).text = input + num
                    }
                } else {
                    val firstInserted = split.get(1)
                    if (firstInserted.length >= 1) {
                        if (firstInserted.substring(0, 1) == "0") {
                            if (num != "0" && split.get(1).length < 8) {
                                val trimmed = input.substring(0, input.length - 1)
                                findViewById<TextView>(R.id.tv_bill_amount).text = trimmed + num
                            }
                        } else if (split.get(1).length < 8) {
                            findViewById<TextView>(R.id.tv_bill_amount).text = input + num
                        }
                    } else if (split.get(1).length < 8) {
                        findViewById<TextView>(R.id.tv_bill_amount).text = input + num
                    }
                }
            } else if (input.split(".").get(1).length < 2) {
                // No operator: "12.3" takes one more digit, giving "12.34", and then no more.
                findViewById<TextView>(R.id.tv_bill_amount).text = input + num
            }
        } else if (input.contains("+")) {
            // No dot anywhere and a pending "+": only the second number's length and leading zero
            // are checked. Example: "5+" and 0 give "5+0", then 3 gives "5+3".
            val split = input.split("+")
            val firstInserted = split.get(1)
            if (firstInserted.length >= 1) {
                if (firstInserted.substring(0, 1) == "0") {
                    if (num != "0" && split.get(1).length < 8) {
                        val trimmed = input.substring(0, input.length - 1)
                        findViewById<TextView>(R.id.tv_bill_amount).text = trimmed + num
                    }
                } else if (split.get(1).length < 8) {
                    findViewById<TextView>(R.id.tv_bill_amount).text = input + num
                }
            } else if (split.get(1).length < 8) {
                findViewById<TextView>(R.id.tv_bill_amount).text = input + num
            }
        } else if (input.contains("-")) {
            val split = input.split("-")
            val firstInserted = split.get(1)
            if (firstInserted.length >= 1) {
                if (firstInserted.substring(0, 1) == "0") {
                    if (num != "0" && split.get(1).length < 8) {
                        val trimmed = input.substring(0, input.length - 1)
                        findViewById<TextView>(R.id.tv_bill_amount).text = trimmed + num
                    }
                } else if (split.get(1).length < 8) {
                    findViewById<TextView>(R.id.tv_bill_amount).text = input + num
                }
            } else if (split.get(1).length < 8) {
                findViewById<TextView>(R.id.tv_bill_amount).text = input + num
            }
        } else if (input.length < 8) {
            // A plain whole number stops at 8 digits, so "12345678" ignores further digits.
            findViewById<TextView>(R.id.tv_bill_amount).text = input + num
        }
        if (findViewById<TextView>(R.id.tv_bill_amount).text.length > 19) {
            findViewById<TextView>(R.id.tv_bill_amount).textSize = 15.0f
        } else {
            findViewById<TextView>(R.id.tv_bill_amount).textSize = 18.0f
        }
    }

    /**
     * Appends a decimal point to the number being typed if that number has none yet. "0" becomes
     * "0.". Right after an operator "0." is added, so "5+" becomes "5+0.". "-3" becomes "-3."
     * because the sign splits off as an empty first part. A lone number that already has a dot,
     * such as "1.5", is left unchanged.
     */
    fun appendDecimalPoint() {
        val currentValue = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
        if (currentValue == "0") {
            findViewById<TextView>(R.id.tv_bill_amount).text = "0."
            return
        }
        if (currentValue.contains(".")) {
            // With a dot already present, the point can only go into the second number. The "+"
            // check comes first, so "-3.5+" is split on "+" and gets "0." instead of being split
            // on the sign.
            if (currentValue.contains("+")) {
                val split = currentValue.split("+")
                if (!split.get(split.size - 1).contains(".")) {
                    if (split.get(split.size - 1) == "") {
                        findViewById<TextView>(R.id.tv_bill_amount).text = "${currentValue}0."
                    } else {
                        findViewById<TextView>(R.id.tv_bill_amount).text = "$currentValue."
                    }
                }
            } else if (currentValue.contains("-")) {
                val split = currentValue.split("-")
                if (!split.get(split.size - 1).contains(".")) {
                    if (split.get(split.size - 1) == "") {
                        findViewById<TextView>(R.id.tv_bill_amount).text = "${currentValue}0."
                    } else {
                        findViewById<TextView>(R.id.tv_bill_amount).text = "$currentValue."
                    }
                }
            }
        } else if (currentValue.contains("+")) {
            val split = currentValue.split("+")
            if (!split.get(split.size - 1).contains(".")) {
                if (split.get(split.size - 1) == "") {
                    findViewById<TextView>(R.id.tv_bill_amount).text = "${currentValue}0."
                } else {
                    findViewById<TextView>(R.id.tv_bill_amount).text = "$currentValue."
                }
            }
        } else if (currentValue.contains("-")) {
            val split = currentValue.split("-")
            if (!split.get(split.size - 1).contains(".")) {
                if (split.get(split.size - 1) == "") {
                    findViewById<TextView>(R.id.tv_bill_amount).text = "${currentValue}0."
                } else {
                    findViewById<TextView>(R.id.tv_bill_amount).text = "$currentValue."
                }
            }
        } else {
            findViewById<TextView>(R.id.tv_bill_amount).text = "$currentValue."
        }
    }

    /**
     * Evaluates the single pending operation and writes the result with exactly two decimals,
     * rounded half up. An empty operand counts as 0, so "5+" gives "5.00". The sum is exact in
     * BigDecimal but then passes through a double, and BigDecimal(double) keeps the double's
     * binary error; setScale(2) rounds it away. For example, "0.1+0.2" gives 0.3, held as about
     * 0.29999999999999998, which rounds to "0.30".
     */
    fun calculateAmount() {
        val currentValue = findViewById<TextView>(R.id.tv_bill_amount).text.toString()
        val prefix = if (currentValue.length >= 1) currentValue.substring(0, 1) else ""
        // A leading "-" belongs to the first number. It is split off, the operator is looked for
        // in the rest, and the sign is put back on the first operand. Example: "-4.5+2" gives -4.5
        // + 2 = "-2.50", and "-4.5-2" gives -4.5 - 2 = "-6.50".
        if (prefix == "-") {
            val tail = currentValue.substring(1, currentValue.length)
            var result = 0.0
            if (tail.contains("+")) {
                val split = tail.split("+")
                val first = split[0].let { if (it == "") BigDecimal("-0.0") else BigDecimal("-$it") }
                val second = split[1].let { if (it == "") BigDecimal("0.0") else BigDecimal(it) }
                result = first.add(second).toDouble()
            }
            if (tail.contains("-")) {
                val split = tail.split("-")
                val first = split[0].let { if (it == "") BigDecimal("-0.0") else BigDecimal("-$it") }
                val second = split[1].let { if (it == "") BigDecimal(0.0) else BigDecimal(it) }
                result = first.subtract(second).toDouble()
            }
            findViewById<TextView>(R.id.tv_bill_amount).text = BigDecimal(result).setScale(2, RoundingMode.HALF_UP).toString()
            return
        }

        // Without a leading sign, "7+2" gives "9.00" and "7-9" gives "-2.00". The result stays 0.0
        // unless an operator is found.
        var result = 0.0
        if (currentValue.contains("+")) {
            val split = currentValue.split("+")
            val first = split[0].let { if (it == "") BigDecimal("0.0") else BigDecimal(it) }
            val second = split[1].let { if (it == "") BigDecimal("0.0") else BigDecimal(it) }
            result = first.add(second).toDouble()
        }
        if (currentValue.contains("-")) {
            val split = currentValue.split("-")
            val first = split[0].let { if (it == "") BigDecimal("0.0") else BigDecimal(it) }
            val second = split[1].let { if (it == "") BigDecimal(0.0) else BigDecimal(it) }
            result = first.subtract(second).toDouble()
        }
        // The result always has two decimals, so appendDigit refuses further digits on it until an
        // operator is typed or characters are deleted: "9.00" and 5 stay "9.00".
        findViewById<TextView>(R.id.tv_bill_amount).text = BigDecimal(result).setScale(2, RoundingMode.HALF_UP).toString()
    }

    /**
     * mode == 2 closes the screen after a save. Any other value keeps the screen open and resets
     * it. Zero amounts, and any text containing "-" (a negative result or a pending subtraction),
     * are rejected with the same toast.
     */
    fun saveBill(mode: Int) {
        // The analytics event is sent before any check, so refused attempts are counted too.
        MobclickAgent.onEvent(this, "appendBill")
        // Only these exact texts count as zero, such as "0." left by the dot key or "0.00" from
        // calculateAmount.
        if (findViewById<TextView>(R.id.tv_bill_amount).getText() == "0" || findViewById<TextView>(R.id.tv_bill_amount).getText() == "0.0" || findViewById<TextView>(R.id.tv_bill_amount).getText() == "0.00" || findViewById<TextView>(R.id.tv_bill_amount).getText() == "0.") {
            ToastUtil.show("输入金额必须大于0~")
        } else {
            // A "-" anywhere means a negative result or an unfinished subtraction; both skip the
            // save and reach the toast at the end.
            if (!findViewById<TextView>(R.id.tv_bill_amount).getText().contains("-")) {
                if (isLogin()) {
                    // Logged in: a new bill is added and an edited one is updated on the server,
                    // both through coroutine blocks that receive the mode. Nothing is sent while
                    // offline.
                    if (dailyBillId == -1L) {
                        if (NetworkUtil.isConnected()) {
                            showProgress(2131689526)
                            val bill = BillItem()
                            bill.setBillAmount(BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).getText().toString()))
                            bill.setBillDate(selectedDate)
                            bill.setBillName(findViewById<TextView>(R.id.tv_bill_name).getText().toString().trim())
                            bill.setBillType(billType)
                            bill.setBooksType(getBooksType())
                            bill.setRemarks(remarks)
                            bill.setTagName(tagName)
                            addBillToServer(bill, mode)
                        } else {
                            ToastUtil.show("网络连接失败")
                        }
                    } else if (NetworkUtil.isConnected()) {
                        showProgress(2131689526)
                        val bill = BillItem()
                        bill.setBillAmount(BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).getText().toString()))
                        bill.setBillDate(selectedDate)
                        bill.setBillName(findViewById<TextView>(R.id.tv_bill_name).getText().toString().trim())
                        bill.setBillType(billType)
                        bill.setBooksType(getBooksType())
                        bill.setRemarks(remarks)
                        bill.setTagName(tagName)
                        // The update carries the bill's id and its month, which is the first 7
                        // characters of selectedDate in the form "yyyy-MM".
                        bill.setId(billId)
                        if (!selectedDate.isNullOrEmpty()) {
                            bill.setChooseMonth(selectedDate!!.substring(0, 7))
                        }
                        updateBillOnServer(bill, mode)
                    } else {
                        ToastUtil.show("网络连接失败")
                    }
                } else {
                    // Not logged in: the store keeps a list of month entries, one per month string
                    // and books type, each holding a HomeBillBean with its day entries.
                    var list = BillCategoryStore.getBillInfoList()
                    // The month key is the first 7 characters, the "yyyy-MM" part of selectedDate.
                    var month = selectedDate!!.trim().substring(0, 7)
                    var inserted = false
                    if (dailyBillId == -1L) {
                        if (list == null) {
                            list = ArrayList()
                        }
                        var targetBean: HomeBillBean? = null
                        // Every entry for this month and ledger receives the amount through
                        // applyAmountToBean.
                        for (entry in list) {
                            if (entry.getDate() == month && entry.getBillType() == getBooksType()) {
                                targetBean = entry.getJZHomeBillBean()
                                applyAmountToBean(targetBean!!)
                            }
                        }

                        // With no entry yet, a new one is built and placed in month order.
                        // Example: stored months 01, 02 and 04. 03 is before 04 only, so it goes
                        // in at index 2. Entries of all ledgers share the list, and the order
                        // looks only at the month. A month that is not before any entry is
                        // appended.
                        if (targetBean == null) {
                            val state = HomeBillState()
                            state.setDate(month)
                            state.setBillType(getBooksType())
                            val mBean = HomeBillBean()
                            applyAmountToBean(mBean)
                            state.setJZHomeBillBean(mBean)
                            if (list.size > 0) {
                                var index = 0
                                for (item in list) {
                                    if (isMonthBefore(month, item.getDate())) {
                                        inserted = true
                                        break
                                    }
                                    index++
                                }
                                if (inserted) {
                                    list.add(index, state)
                                } else {
                                    list.add(state)
                                }
                            } else {
                                list.add(state)
                            }
                        }
                        // The whole list is written back, and TaggedData(100) is posted on the
                        // default EventBus for its subscribers.
                        BillCategoryStore.saveBillInfoList(list)
                        EventBus.getDefault().post(TaggedData(100))
                        if (mode == 2) {
                            finish()
                        } else {
                            // applyAmountToBean left dailyBillId pointing at the day it wrote to,
                            // and without this reset the next save would take the edit path. The
                            // lines below clear the form for the next bill.
                            dailyBillId = -1
                            if (tagName.isNotEmpty()) BillCategoryStore.saveBillLabel(tagName)
                            findViewById<TextView>(R.id.tv_remark).text = ""
                            tagName = ""
                            remarks = ""
                            val calendar = Calendar.getInstance()
                            val sdf = SimpleDateFormat("yyyy-MM-dd")
                            findViewById<TextView>(R.id.tv_time).text = sdf.format(calendar.getTime())
                            selectedDate = sdf.format(calendar.getTime())
                            findViewById<ImageView>(R.id.iv_bill_label).setImageResource(billList.get(0).billIconSelect)
                            findViewById<TextView>(R.id.tv_bill_name).text = billList.get(0).billName
                            findViewById<TextView>(R.id.tv_bill_amount).text = "0"
                        }
                    } else if (list != null) {
                        // Editing an existing local bill: update it in place, or move it when its date changed
                        val list1 = BillCategoryStore.getBillInfoList()
                        if (list1 != null) {
                            var handled = false
                            for (entry in list1) {
                                // Finds the month entry the bill came from (chooseMonth and the
                                // same ledger), then the day with id dailyBillId, then the record
                                // with id billId. handled stops the search after the first record
                                // found.
                                if (chooseMonth.equals(entry.getDate()) && !handled && entry.getBillType() == getBooksType()) {
                                    val targetBean = entry.getJZHomeBillBean()!!
                                    val detailList = targetBean.dailyBillDetailList
                                    entry.setBillType(getBooksType())
                                    for (detail in detailList!!) {
                                        if (detail.id == dailyBillId && !handled) {
                                            val accountBooks = detail.userAccountBooks!!
                                            Log.v("修改成功0", accountBooks.size.toString())
                                            for (book in accountBooks) {
                                                if (book.id == billId && !handled) {
                                                    // Same date: the day and month totals move by the
                                                    // new amount minus the old one. For example, old 30
                                                    // and new 45 turn a day expenditure of 100 into 100
                                                    // - 30 + 45 = 115. The side that changes is the one
                                                    // named by the record's stored billTypeName.
                                                    if (billDate.equals(selectedDate)) {
                                                        val amountString = BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).getText().toString()).toString()
                                                        if (book.billTypeName == "收入") {
                                                            detail.incomeAmount = BigDecimal(detail.incomeAmount).subtract(BigDecimal(book.billAmount)).add(BigDecimal(amountString)).toString()
                                                            targetBean.totalIncomeAmount = BigDecimal(targetBean.totalIncomeAmount).subtract(BigDecimal(book.billAmount)).add(BigDecimal(amountString)).toString()
                                                        } else {
                                                            detail.expenditureAmount = BigDecimal(detail.expenditureAmount).subtract(BigDecimal(book.billAmount)).add(BigDecimal(amountString)).toString()
                                                            targetBean.totalExpenditureAmount = BigDecimal(targetBean.totalExpenditureAmount).subtract(BigDecimal(book.billAmount)).add(BigDecimal(amountString)).toString()
                                                        }
                                                        val newAmount = BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).getText().toString()).toString()
                                                        book.billAmount = newAmount
                                                        book.billDate = selectedDate as String
                                                        book.billName = findViewById<TextView>(R.id.tv_bill_name).getText().toString().trim()
                                                        book.billType = billType
                                                        book.remarks = remarks
                                                        book.tagName = tagName
                                                        book.booksType = getBooksType()
                                                        Log.v("修改成功", accountBooks.size.toString())
                                                    } else {
                                                        // Date changed: the old amount leaves both totals,
                                                        // the record is removed, and an emptied day is
                                                        // dropped. inserted then marks the bill for adding
                                                        // under its new date below.
                                                        if (book.billTypeName == "收入") {
                                                            detail.incomeAmount = BigDecimal(detail.incomeAmount).subtract(BigDecimal(book.billAmount)).toString()
                                                            targetBean.totalIncomeAmount = BigDecimal(targetBean.totalIncomeAmount).subtract(BigDecimal(book.billAmount)).toString()
                                                        } else {
                                                            detail.expenditureAmount = BigDecimal(detail.expenditureAmount).subtract(BigDecimal(book.billAmount)).toString()
                                                            targetBean.totalExpenditureAmount = BigDecimal(targetBean.totalExpenditureAmount).subtract(BigDecimal(book.billAmount)).toString()
                                                        }
                                                        // The break right after the remove keeps the
                                                        // for-each from advancing its iterator again, which
                                                        // would throw ConcurrentModificationException. The
                                                        // same holds for detailList.remove and the break
                                                        // that follows it.
                                                        accountBooks.remove(book)
                                                        if (accountBooks.isEmpty()) detailList.remove(detail)
                                                        inserted = true
                                                    }
                                                    handled = true
                                                    break
                                                }
                                            }
                                            if (inserted) {
                                                handled = true
                                                break
                                            }
                                        }
                                    }
                                }
                            }

                            // The bill was removed from its old day: add it again under the new date
                            if (inserted) {
                                // Re-adds the bill the same way a new local bill is added, so
                                // applyAmountToBean points dailyBillId and billId at the new day
                                // and record.
                                var targetBean: HomeBillBean? = null
                                for (entry in list1) {
                                    if (entry.getDate() == month && entry.getBillType() == getBooksType()) {
                                        targetBean = entry.getJZHomeBillBean()
                                        applyAmountToBean(targetBean!!)
                                    }
                                }
                                if (targetBean == null) {
                                    val state = HomeBillState()
                                    state.setDate(month)
                                    state.setBillType(getBooksType())
                                    val mBean = HomeBillBean()
                                    applyAmountToBean(mBean)
                                    state.setJZHomeBillBean(mBean)
                                    // Uses the same month ordering as for new bills. inserted is
                                    // reused here as the flag for having found a later month, and
                                    // it is cleared when the list runs out.
                                    if (list1.size > 0) {
                                        var index = 0
                                        val iterator = list1.iterator()
                                        while (true) {
                                            if (iterator.hasNext()) {
                                                if (isMonthBefore(month, iterator.next().getDate())) {
                                                    inserted = true

                                                    break
                                                }
                                            } else {
                                                inserted = false
                                                break
                                            }

                                            index++
                                        }
                                        if (inserted) {
                                            list1.add(index, state)
                                        } else {
                                            list1.add(state)
                                        }
                                    } else {
                                        list1.add(state)
                                    }
                                }
                            }

                            // Drops a month entry whose day list became empty. Only the first such
                            // entry is removed; the break is needed because removing from list1
                            // inside the for-each would otherwise throw on the next step. Entries
                            // with no day list are skipped.
                            for (item in list1) {
                                val bean = item.getJZHomeBillBean()!!
                                if (bean.dailyBillDetailList == null) continue

                                val detailsList = item.getJZHomeBillBean()!!.dailyBillDetailList!!
                                if (detailsList.size <= 0) {
                                    list1.remove(item)
                                    break
                                }
                            }
                            BillCategoryStore.saveBillInfoList(list1)
                            EventBus.getDefault().post(TaggedData(100))
                            // Mode 2 returns the saved values to the caller as the
                            // "singleBillBean" extra with result code 100, reusing the launching
                            // intent as the result data, and then closes. The ids include any
                            // change made by applyAmountToBean.
                            if (mode == 2) {
                                val billItem = BillItem()
                                billItem.setBillAmount(BigDecimal(findViewById<TextView>(R.id.tv_bill_amount).getText().toString()))
                                billItem.setBillDate(selectedDate)
                                billItem.setBillName(findViewById<TextView>(R.id.tv_bill_name).getText().toString().trim())
                                billItem.setBillType(billType)
                                billItem.setRemarks(remarks)
                                billItem.setTagName(tagName)
                                billItem.setId(billId)
                                if (!selectedDate.isNullOrEmpty()) {
                                    billItem.setChooseMonth(selectedDate!!.substring(0, 7))
                                }
                                billItem.setDailyBillId(dailyBillId)
                                billItem.setBooksType(getBooksType())
                                ToastUtil.show("修改成功")
                                getIntent().putExtra("singleBillBean", billItem)
                                setResult(100, getIntent())
                                finish()
                            } else {
                                findViewById<TextView>(R.id.tv_remark).text = ""
                                val calendar = Calendar.getInstance()
                                val sdf = SimpleDateFormat("yyyy-MM-dd")
                                findViewById<TextView>(R.id.tv_time).text = sdf.format(calendar.getTime())
                                selectedDate = sdf.format(calendar.getTime())
                                findViewById<ImageView>(R.id.iv_bill_label).setImageResource(billList.get(0).billIconSelect)
                                findViewById<TextView>(R.id.tv_bill_name).text = billList.get(0).billName
                                findViewById<TextView>(R.id.tv_bill_amount).text = "0"
                            }
                        }
                    }
                }
                // Runs after both the server and the local paths: a non-empty tag is stored as a
                // label.
                if (!tagName.isEmpty()) {
                    BillCategoryStore.saveBillLabel(tagName)
                    return
                }
                return
            }
            ToastUtil.show("输入金额必须大于0~")
        }
    }

    /**
     * Launches AddBillToServerBlock as a coroutine on the main dispatcher, passing the bill, this
     * activity and the save mode.
     */
    fun addBillToServer(bill: BillItem, launchMode: Int) {
        CoroutineScope(Dispatchers.Main).launch(block = AddBillToServerBlock(bill, this, launchMode))
    }

    /**
     * Same as addBillToServer, but launches UpdateBillBlock for an existing bill.
     */
    fun updateBillOnServer(bill: BillItem, launchMode: Int) {
        CoroutineScope(Dispatchers.Main).launch(block = UpdateBillBlock(bill, this, launchMode))
    }

    /**
     * Strictly earlier, so the same month gives false. Both strings are read as "yyyy-MM", and
     * text that does not parse makes SimpleDateFormat throw ParseException.
     */
    fun isMonthBefore(currentDate: String, targetDate: String): Boolean {
        val format = SimpleDateFormat("yyyy-MM")
        return format.parse(currentDate).before(format.parse(targetDate))
    }

    /**
     * Day version of isMonthBefore, reading "yyyy-MM-dd"; equal days give false.
     */
    fun isDayBefore(currentDate: String, targetDate: String): Boolean {
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.parse(currentDate).before(format.parse(targetDate))
    }

    /**
     * Shows the ledger's icon in iv_account_type; any other name leaves the image the layout gave
     * it.
     */
    fun applyAccountTypeIcon() {
        when (accountType) {
            "家庭账本" -> {
                findViewById<ImageView>(R.id.iv_account_type).setImageResource(2131492909)
                return
            }

            "宠物账本" -> {
                findViewById<ImageView>(R.id.iv_account_type).setImageResource(2131492910)
                return
            }

            "日常账本" -> {
                findViewById<ImageView>(R.id.iv_account_type).setImageResource(2131492907)
                return
            }

            "标准账本" -> {
                findViewById<ImageView>(R.id.iv_account_type).setImageResource(2131492906)
                return
            }

            "生意账本" -> {
                findViewById<ImageView>(R.id.iv_account_type).setImageResource(2131492908)
                return
            }

            "理财账本" -> {
                findViewById<ImageView>(R.id.iv_account_type).setImageResource(2131492911)
                return
            }

            else -> return
        }
    }
}
