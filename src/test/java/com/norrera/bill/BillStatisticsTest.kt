/*
 * Robolectric tests of the bill tab inside MainActivity and of BillStatisticsActivity. They cover
 * the summary figures, the line and pie charts, the category list, the period pickers, the month
 * list, deletion, login and token expiry. Logged-in data is seeded on the stub backend through
 * record. Logged-out data is written straight into BillCategoryStore by keepLocally, which builds
 * one HomeBillBean for the current month with per-day and total sums. Every activity is created
 * through start, which keeps its controller so the @After method can tear it down. Dates are
 * relative to today, so expected values such as the line's point count follow the current month's
 * length.
 */
package com.norrera.bill

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bill.util.category.BillCategoryStore
import com.app.main.MainActivity
import com.auth.sms.LoginActivity
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.mh.battery.sydcgj.R
import com.norrera.rryxiem.billdetail.model.BillItem
import com.norrera.rryxiem.billdetail.model.HomeBillBean
import com.norrera.rryxiem.billdetail.model.HomeBillBean.DailyBillDetail
import com.norrera.rryxiem.billdetail.model.HomeBillBean.DailyBillDetail.UserAccountBook
import com.norrera.rryxiem.billdetail.model.HomeBillState
import com.shawnlin.numberpicker.NumberPicker
import common.network.core.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.shown
import testutil.tap
import testutil.StubBackend
import testutil.prefs
import testutil.waitFor
import java.math.BigDecimal
import java.time.LocalDate

/** The bill tab (MainActivity tab 1, com.norrera.bill.HomeFragment) and BillStatisticsActivity. */
@RunWith(RobolectricTestRunner::class)
class BillStatisticsTest {
    companion object {
        /**
         * Starts from a different range than BillBookTest's counter and advances on each login, so
         * each login in the class uses a new number.
         */
        private var phones = 13900000000L

        @BeforeClass @JvmStatic fun start() { StubBackend.start() }
        @AfterClass @JvmStatic fun stop() = StubBackend.stop()
    }

    private val today: LocalDate = LocalDate.now()
    /**
     * The "yyyy-MM" prefix of today's ISO date, used as the month key for the backend's monthly
     * list and the local store.
     */
    private val month = today.toString().substring(0, 7)
    /** Another month of the same year, for the period pickers. */
    private val other: LocalDate = today.withDayOfMonth(1).withMonth(if (today.monthValue == 1) 2 else today.monthValue - 1)

    /**
     * withDayOfMonth throws for a day past the month's end. The tests only use days 1 and 2.
     */
    private fun day(d: Int): LocalDate = today.withDayOfMonth(d)

    private fun api() = ApiClient(1).create()

    private fun logIn() {
        val token = runBlocking { api().loginByPhone((phones++).toString(), "1234", emptyMap()) }.data.token
        prefs().edit().putBoolean("is_login", true).putString("login_token", token).commit()
    }

    /**
     * Creates a bill on the backend. Type 2 is an expense and 1 is income, matching keepLocally's
     * naming, and the time orders two bills on the same day.
     */
    private fun record(date: LocalDate, name: String, amount: String, type: Int = 2, time: String = "10:00:00") = runBlocking {
        api().createAccountBook(BillItem().apply {
            billAmount = BigDecimal(amount); billDate = "$date $time"; billName = name; billType = type; booksType = 1
        })
    }

    /**
     * Flattens the month's days into one list of bills, in the order the backend returns them.
     */
    private fun remote(of: String = month): List<UserAccountBook> =
        runBlocking { api().getMonthlyList(of, 1) }.data.dailyBillDetailList!!.flatMap { it.userAccountBooks!! }

    /** Keeps bills on the device as a logged-out user's: days of this month, each a list of (name, amount, type). */
    private fun keepLocally(vararg days: List<Triple<String, String, Int>>) {
        // One counter numbers days and bills together, so no id repeats. For two days of three
        // bills, the days get 1 and 5 and the bills get 2–4 and 6–8.
        var id = 1L
        val bean = HomeBillBean().apply {
            dailyBillDetailList = days.mapIndexed { i, bills ->
                val dayId = id++
                DailyBillDetail().apply {
                    this.id = dayId
                    // Argument i becomes day i + 1 of this month, formatted like 03月01日.
                    billDate = "%02d月%02d日".format(today.monthValue, i + 1)
                    weekFlag = "星期一"
                    // third == 1 counts as income and 2 as expense. A day with no bills of a type
                    // sums to 0.
                    incomeAmount = bills.filter { it.third == 1 }.sumOf { BigDecimal(it.second) }.toString()
                    expenditureAmount = bills.filter { it.third == 2 }.sumOf { BigDecimal(it.second) }.toString()
                    userAccountBooks = bills.map { (name, amount, type) ->
                        UserAccountBook().apply {
                            this.id = id++; dailyBillId = dayId; billName = name; billAmount = amount; billType = type
                            // Each bill's date is its day of this month at a fixed 10:00:00.
                            billTypeName = if (type == 1) "收入" else "支出"; billDate = "${day(i + 1)} 10:00:00"
                        }
                    }.toMutableList()
                }
            }.toMutableList()
            // Totals add the per-day strings as BigDecimal, so amounts keep their given scale: 20
            // and 50 stay "20" and "50", not "20.00".
            totalIncomeAmount = dailyBillDetailList!!.sumOf { BigDecimal(it.incomeAmount) }.toString()
            totalExpenditureAmount = dailyBillDetailList!!.sumOf { BigDecimal(it.expenditureAmount) }.toString()
        }
        // Stores the bean as a single month entry under month. local() later requires it to be the
        // only entry.
        BillCategoryStore.saveBillInfoList(listOf(HomeBillState().apply { date = month; billType = 1; jzHomeBillBean = bean }))
    }

    private fun local(): HomeBillBean = BillCategoryStore.getBillInfoList().single().jzHomeBillBean!!

    private fun Activity.isShown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    private val started = mutableListOf<ActivityController<*>>()

    /** The screens end with the test, so that they stop taking the events of the next ones. */
    @After
    fun finish() = started.forEach { it.pause().stop().destroy() }

    /**
     * setup() runs create through resume. The controller is recorded before the activity is
     * returned.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(type, intent).setup().also { started += it }.get()

    /**
     * Index 1 opens MainActivity on the bill tab, whose fragment bills() looks up under the tag
     * tab1.
     */
    private fun tab(): MainActivity = start(MainActivity::class.java, Intent().putExtra("index", 1))

    /**
     * The cast throws if the fragment under tab1 is missing or is not a HomeFragment.
     */
    private fun MainActivity.bills() = supportFragmentManager.findFragmentByTag("tab1") as HomeFragment

    private fun screen(): BillStatisticsActivity = start(BillStatisticsActivity::class.java)

    private fun Activity.rows() = findViewById<RecyclerView>(R.id.rv_month_bill)
    private fun Activity.row(position: Int, id: Int): View =
        rows().findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)

    /**
     * The point count follows the period, as the tests expect: one per day in a month, 12 for a
     * year, 2 for a two-day range, and 0 when logged out.
     */
    private fun Activity.line() = findViewById<LineChart>(R.id.line_chart).data.getDataSetByIndex(0)
    private fun Activity.pieLabels() = findViewById<PieChart>(R.id.circle_chart).data.dataSet.let { set ->
        (0 until set.entryCount).map { set.getEntryForIndex(it).label }
    }

    /**
     * Reads every row of the category list as "name percentage". Each holder must already be laid
     * out for the !! to pass.
     */
    private fun Activity.typeRows() = findViewById<RecyclerView>(R.id.ry_type).let { list ->
        (0 until list.adapter!!.itemCount).map { i ->
            list.findViewHolderForAdapterPosition(i)!!.itemView.let {
                it.findViewById<TextView>(R.id.tv_bill_name).text.toString() + " " + it.findViewById<TextView>(R.id.tv_percentage).text
            }
        }
    }

    /** Picks a year and month in the period picker the tv_time tap opens. */
    private fun Activity.pickMonth(year: Int, month: Int) {
        tap(R.id.tv_time)
        val picker = ShadowDialog.getLatestDialog()
        // The pickers are set directly. What the confirm makes of them depends on the host's mode:
        // once statisticsMode is 1, the same call selects a whole year.
        picker.findViewById<NumberPicker>(R.id.year).value = year
        picker.findViewById<NumberPicker>(R.id.month).value = month
        tap(picker.findViewById<View>(R.id.tv_confirm))
    }

    /**
     * Opens the period dialog and confirms it unchanged, so the loaded range comes from the start
     * and end dates set on the screen beforehand.
     */
    private fun Activity.confirmRange() {
        tap(R.id.tv_time)
        tap(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm))
    }

    @Test
    fun monthSummaryComesFromTheBackendAndTheTabsRedrawFromIt() {
        logIn()
        record(day(1), "早午晚餐", "30")
        record(day(2), "交通费", "12.5")
        record(day(2), "工资收入", "100", 1)
        val main = tab()
        // Waits for the backend reply. Income 100.00 arrives together with the other figures.
        waitFor("the figures") { main.shown(R.id.tv_amount_in) == "100.00" }
        assertEquals("42.50", main.shown(R.id.tv_amount_out))
        // Balance is 100 − 42.50 = 57.5, shown without the two-decimal format of the other
        // figures.
        assertEquals("57.5", main.shown(R.id.tv_balance))
        assertEquals("${today.year}年${today.monthValue}月", main.shown(R.id.tv_time))
        assertTrue(main.isShown(R.id.nv_data))
        assertFalse(main.isShown(R.id.ly_no_data))
        assertEquals(today.lengthOfMonth(), main.line().entryCount)
        // Day 1 holds 30 and day 2 holds the 12.5 expense. Income stays off the line while
        // expenses are selected.
        assertEquals(listOf(30f, 12.5f), (0..1).map { main.line().getEntryForIndex(it).y })
        assertEquals(listOf("早午晚餐", "交通费"), main.pieLabels())
        // Shares of the 42.50 expense: 30/42.5 = 70.59% and 12.5/42.5 = 29.41%.
        assertEquals(listOf("早午晚餐 70.59%", "交通费 29.41%"), main.typeRows())

        // The asserts follow straight away with no wait, so switching to income redraws the chart,
        // pie and list from data already loaded.
        main.tap(R.id.ly_in)
        assertEquals(listOf(0f, 100f), (0..1).map { main.line().getEntryForIndex(it).y })
        assertEquals(listOf("工资收入"), main.pieLabels())
        assertEquals(listOf("工资收入 100.00%"), main.typeRows())
        // Dividing the pixel text size by scaledDensity turns it back into sp, which should be 14
        // once income is selected.
        assertEquals(14f, main.findViewById<TextView>(R.id.tv_in).textSize / main.resources.displayMetrics.scaledDensity, 0.1f)
        main.tap(R.id.ly_out)
        assertEquals(listOf("早午晚餐", "交通费"), main.pieLabels())
        assertEquals("57.5", main.shown(R.id.tv_balance))
    }

    @Test
    fun loggedOutTheTabShowsZerosTheLoginPlaceholderAndTheLocalMonth() {
        keepLocally(listOf(Triple("早午晚餐", "20", 2), Triple("工资收入", "50", 1)))
        val main = tab()
        // Logged out, the summary stays at zero and the placeholder replaces the charts even
        // though bills exist locally. Only the month list shows them.
        assertEquals(listOf("0.00", "0.00", "0.00"), listOf(R.id.tv_amount_out, R.id.tv_amount_in, R.id.tv_balance).map { main.shown(it) })
        assertTrue(main.isShown(R.id.ly_no_data))
        assertFalse(main.isShown(R.id.nv_data))
        assertEquals(0, main.line().entryCount)
        // One day row plus one row per bill: 1 + 2 = 3.
        assertEquals(3, main.rows().adapter!!.itemCount)
        assertEquals("%02d月01日".format(today.monthValue), (main.row(0, R.id.tv_date_format) as TextView).text.toString())
        // Local amounts keep their given scale, so income reads 50 and the expense reads -20,
        // signed.
        assertEquals("收入：50", (main.row(0, R.id.tv_in) as TextView).text.toString())
        assertEquals("-20", (main.row(1, R.id.tv_bill_amount) as TextView).text.toString())
        // Row 2 is the day's second bill, the income.
        assertEquals("工资收入", (main.row(2, R.id.tv_usualy_used_bill_address) as TextView).text.toString())
    }

    @Test
    fun theMonthTheYearAndACustomRangeReloadTheFigures() {
        logIn()
        record(day(1), "早午晚餐", "30")
        record(other, "交通费", "12.5")
        val main = tab()
        // Only this month's 30 counts until another period is picked.
        waitFor("this month") { main.shown(R.id.tv_amount_out) == "30.00" }

        main.pickMonth(other.year, other.monthValue)
        assertEquals("${other.year}年${other.monthValue}月", main.shown(R.id.tv_time))
        waitFor("the other month") { main.shown(R.id.tv_amount_out) == "12.50" && main.line().entryCount == other.lengthOfMonth() }

        // Setting the fragment's mode directly makes the next pick select a whole year, shown as
        // just the year. Both bills fall inside it: 30 + 12.5 = 42.50 over 12 points.
        main.bills().statisticsMode = 1
        main.pickMonth(today.year, today.monthValue)
        assertEquals("${today.year}年", main.shown(R.id.tv_time))
        waitFor("the year") { main.shown(R.id.tv_amount_out) == "42.50" && main.line().entryCount == 12 }

        // Mode 0 with start and end dates set makes confirmRange load that two-day range, shown as
        // start-end.
        main.bills().apply { statisticsMode = 0; startDate = "$other"; endDate = "${other.plusDays(1)}" }
        main.confirmRange()
        assertEquals("$other-${other.plusDays(1)}", main.shown(R.id.tv_time))
        waitFor("the range") { main.shown(R.id.tv_amount_out) == "12.50" && main.line().entryCount == 2 }
    }

    @Test
    fun touchingAChartPointShowsItsAmountAndItsLargestBillsDate() {
        logIn()
        record(day(1), "早午晚餐", "30")
        record(day(1), "水果零食", "5", time = "09:00:00")
        val main = tab()
        waitFor("the chart") { main.shown(R.id.tv_amount_out) == "35.00" && main.line().entryCount > 0 }
        val chart = main.findViewById<LineChart>(R.id.line_chart)
        // Half a slot in, with the chart width split into one slot per day of the month, aiming at
        // day 1.
        val x = 0.5f * chart.width / today.lengthOfMonth()
        val time = SystemClock.uptimeMillis()
        // A down and an up 50 ms later at the same spot make a tap that the chart can take as
        // selecting a point.
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, chart.height / 2f, 0))
        chart.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, chart.height / 2f, 0))
        // A lambda, so each check reads the fragment's current popup rather than one captured
        // before the popup existed.
        val popup = { main.bills().popupWindow!! }
        waitFor("the popup") { popup().isShowing && popup().contentView.findViewById<TextView>(R.id.data_tv_type).text.isNotEmpty() }
        assertEquals("35.00", popup().contentView.findViewById<TextView>(R.id.data).text.toString())
        // Day 1 totals 30 + 5 = 35.00. The date shown is that of the larger 30 bill at 10:00:00,
        // not the 5 bill at 09:00:00.
        assertEquals("${day(1)} 10:00:00", popup().contentView.findViewById<TextView>(R.id.data_tv_type).text.toString())
    }

    @Test
    fun theMonthListFoldsAtFiveRowsDeletesLocallyAndOpensADetail() {
        val day = listOf(Triple("早午晚餐", "20", 2), Triple("交通费", "5", 2), Triple("工资收入", "50", 1))
        // Two identical days give 2 day rows and 6 bill rows, 8 in all, of which the folded list
        // shows 5.
        keepLocally(day, day)
        val main = tab()
        assertEquals(5, main.rows().adapter!!.itemCount)
        assertEquals("查看全部", main.shown(R.id.tv_unfold))
        main.tap(R.id.tv_unfold)
        assertEquals(8, main.rows().adapter!!.itemCount)
        assertEquals("收起全部", main.shown(R.id.tv_unfold))
        main.tap(R.id.tv_unfold)
        assertEquals(5, main.rows().adapter!!.itemCount)

        // Row 1 is the first bill of day one, which has id 2 from keepLocally's shared counter.
        tap(main.row(1, R.id.rl_item_month_bill))
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(BillDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(listOf("早午晚餐", "20", "支出", month), listOf("billName", "billAmount", "billTypeName", "chooseMonth").map { detail.getStringExtra(it) })
        assertEquals(2L, detail.getLongExtra("billId", 0))

        // Deleting locally removes the bill and recomputes the sums: day one keeps 5 expense and
        // 50 income, and the month drops from 50 to 30 expense while income stays 100.
        tap(main.row(1, R.id.tv_delete))
        assertEquals(listOf("交通费", "工资收入"), local().dailyBillDetailList!![0].userAccountBooks!!.map { it.billName })
        assertEquals(listOf("5", "50", "30", "100"), local().let {
            listOf(it.dailyBillDetailList!![0].expenditureAmount, it.dailyBillDetailList!![0].incomeAmount, it.totalExpenditureAmount, it.totalIncomeAmount)
        })
        main.tap(R.id.tv_unfold)
        // Unfolded, 2 day rows and 5 bill rows make 7 rows.
        assertEquals(7, main.rows().adapter!!.itemCount)

        // Row 0 is a day row, and deleting it drops the whole day with its bills. That leaves 25
        // and 50 from the other day and 4 rows, too few to need folding.
        tap(main.row(0, R.id.tv_delete))
        assertEquals(1, local().dailyBillDetailList!!.size)
        assertEquals(listOf("25", "50"), listOf(local().totalExpenditureAmount, local().totalIncomeAmount))
        assertEquals(4, main.rows().adapter!!.itemCount)
        assertFalse(main.isShown(R.id.ly_unfold))
    }

    @Test
    fun loggedInDeletingABillOrADayDeletesItOnTheBackend() {
        logIn()
        record(day(1), "早午晚餐", "30")
        record(day(1), "交通费", "12.5", time = "09:00:00")
        record(day(2), "水果零食", "8")
        val main = tab()
        // Two days holding 2 and 1 bills make 5 rows.
        waitFor("the list") { main.rows().adapter!!.itemCount == 5 }
        // The backend lists day 2 first and later bills first within a day. So row 3 is the 10:00
        // 早午晚餐 bill, and row 2 is the day holding it.
        tap(main.row(3, R.id.tv_delete))
        waitFor("the bill deleted") { main.rows().adapter!!.itemCount == 4 }
        assertEquals(listOf("水果零食", "交通费"), remote().map { it.billName })
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        // Deleting that day row also removes its remaining 交通费 bill, leaving one day row and one
        // bill row.
        tap(main.row(2, R.id.tv_delete))
        waitFor("the day deleted") { main.rows().adapter!!.itemCount == 2 }
        assertEquals(listOf("水果零食"), remote().map { it.billName })
        waitFor("the figures") { main.shown(R.id.tv_amount_out) == "8.00" }
    }

    @Test
    fun loggingInFromThePlaceholderUploadsTheLocalBillsInOneBatch() {
        keepLocally(listOf(Triple("早午晚餐", "20", 2), Triple("工资收入", "50", 1)))
        val main = tab()
        // The placeholder's login button only starts LoginActivity. Robolectric does not launch
        // it, so the test builds that screen itself.
        main.tap(R.id.tv_login)
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val login = start(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.et_phone).setText((phones++).toString())
        login.findViewById<EditText>(R.id.et_sms).setText("1234")
        login.tap(R.id.iv_select_agree)
        login.tap(R.id.tv_btn)
        // A finished upload leaves an empty string under billInfoList, and the tab then shows the
        // backend's figures.
        waitFor("the upload") { prefs().getString("billInfoList", null) == "" }
        waitFor("the figures") { main.shown(R.id.tv_amount_in) == "50.00" }
        assertEquals("20.00", main.shown(R.id.tv_amount_out))
        assertTrue(main.isShown(R.id.nv_data))
        assertFalse(main.isShown(R.id.ly_no_data))
        // Sorted by amount because the order in which the batch lands on the backend is not
        // checked.
        assertEquals(listOf("早午晚餐" to "20.00", "工资收入" to "50.00"), remote().map { it.billName to it.billAmount }.sortedBy { it.second })
    }

    @Test
    fun anExpiredLoginLogsOutRenewsTheTouristTokenAndSaysSo() {
        // A rejected token with a stored phone: loading the tab must clear both, fetch a tourist
        // token and show the toast.
        prefs().edit().putBoolean("is_login", true).putString("login_token", "u-expired").putString("login_phone", "13912345678").commit()
        tab()
        // The wait ends when the token becomes one starting with t, as the stub backend's tourist
        // tokens do.
        waitFor("the tourist token") { prefs().getString("login_token", "")!!.startsWith("t") }
        assertFalse(prefs().getBoolean("is_login", true))
        assertEquals("", prefs().getString("login_phone", null))
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast())
        // The count pins the expiry message to a single toast.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun theStatisticsScreenShowsPeriodsAndTheMonthListAndGoesBack() {
        logIn()
        record(day(1), "早午晚餐", "30")
        record(day(2), "工资收入", "100", 1)
        record(other, "交通费", "12.5")
        // The statistics screen loads this month as the tab does: 30 expense and 100 income give a
        // 70.00 balance.
        val screen = screen()
        waitFor("the figures") { screen.shown(R.id.tv_amount_in) == "100.00" }
        assertEquals(listOf("30.00", "70.00"), listOf(screen.shown(R.id.tv_amount_out), screen.shown(R.id.tv_balance)))
        assertEquals(listOf("早午晚餐"), screen.pieLabels())
        screen.tap(R.id.ly_in)
        assertEquals(listOf(0f, 100f), (0..1).map { screen.line().getEntryForIndex(it).y })
        assertEquals(listOf("工资收入 100.00%"), screen.typeRows())
        screen.tap(R.id.ly_out)

        screen.pickMonth(other.year, other.monthValue)
        assertEquals("${other.year}年${other.monthValue}月", screen.shown(R.id.tv_time))
        waitFor("the other month") { screen.shown(R.id.tv_amount_out) == "12.50" && screen.rows().adapter!!.itemCount == 2 }
        // The screen holds its own dateMode and dates. Mode 0 with days 1 and 2 makes the confirm
        // load that range.
        screen.apply { dateMode = 0; startDate = "${day(1)}"; endDate = "${day(2)}" }
        screen.confirmRange()
        assertEquals("${day(1)}-${day(2)}", screen.shown(R.id.tv_time))
        waitFor("the range") { screen.shown(R.id.tv_amount_out) == "30.00" }

        // The month list still holds the month picked earlier, so deleting its bill row empties
        // that month on the backend.
        tap(screen.row(1, R.id.tv_delete))
        waitFor("the bill deleted") { remote(other.toString().substring(0, 7)).isEmpty() }
        screen.tap(R.id.iv_back)
        assertTrue(screen.isFinishing)
    }
}
