/*
 * Robolectric tests of entering, showing, editing and deleting bills, both on the device for a
 * logged-out user and on the stub backend when logged in. AddBillActivity is driven as a user
 * would drive it: keys turns each typed character into a keypad tap, and helpers pick a category,
 * set a date through the number-picker dialog, and enter a remark and tag through nested dialogs.
 * Results are read back from BillCategoryStore for local bills, or from the monthly list the
 * backend returns through ApiClient. The detail tests chain screens by hand: the editor is built
 * from the intent the detail asked to start, and its result is handed back to the detail.
 */
package com.norrera.bill

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.bill.util.category.BillCategoryStore
import com.google.gson.Gson
import com.mh.battery.sydcgj.R
import com.norrera.rryxiem.billdetail.model.BillItem
import com.norrera.rryxiem.billdetail.model.BillLabel
import com.norrera.rryxiem.billdetail.model.HomeBillBean
import com.norrera.rryxiem.billdetail.model.HomeBillBean.DailyBillDetail.UserAccountBook
import com.shawnlin.numberpicker.NumberPicker
import common.network.core.ApiClient
import kotlinx.coroutines.runBlocking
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testutil.shown
import testutil.tap
import testutil.StubBackend
import testutil.prefs
import testutil.waitFor
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class BillBookTest {
    companion object {
        private lateinit var backend: String
        /**
         * Shared by the companion and never reset. Each logIn takes the next number, so every
         * login in the class uses a phone number not used before.
         */
        private var phones = 13800000000L

        /**
         * The returned value is the backend's base URL. It is kept so the delete test can restore
         * api.base.url after pointing it at a closed port.
         */
        @BeforeClass @JvmStatic fun start() { backend = StubBackend.start() }
        @AfterClass @JvmStatic fun stop() = StubBackend.stop()
    }

    /**
     * Maps each character to its keypad view, so type("12+3") taps 1, 2, + and 3 in turn. '=' is
     * tv_finish, which evaluates a pending expression: "3-5=" shows -2.00 before a later tap tries
     * to save.
     */
    private val keys = mapOf('.' to R.id.tv_dot, '+' to R.id.tv_plus, '-' to R.id.tv_minus, '=' to R.id.tv_finish) +
        "0123456789".toList().zip(listOf(R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9))

    /**
     * Returns the newest dialog and fails at once if it is not on screen, so a broken flow stops
     * at the helper that expected the dialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog().also { assertTrue(it.isShowing) }

    private fun addBill(intent: Intent = Intent()): Activity = Robolectric.buildActivity(AddBillActivity::class.java, intent).setup().get()

    /**
     * getValue throws for any character outside the map, so a stray character in an amount fails
     * rather than being skipped.
     */
    private fun Activity.type(typed: String) = typed.forEach { tap(keys.getValue(it)) }

    /**
     * The category list must already have laid out a holder at that position, otherwise the !!
     * throws.
     */
    private fun Activity.category(position: Int) =
        tap(findViewById<RecyclerView>(R.id.ry_bill).findViewHolderForAdapterPosition(position)!!.itemView)

    /**
     * Sets the picker values directly instead of scrolling, then confirms. Month is 1-based:
     * passing 3 reads back as 03 in the displayed date.
     */
    private fun Activity.date(year: Int, month: Int, day: Int) {
        tap(R.id.tv_time)
        val picker = dialog()
        picker.findViewById<NumberPicker>(R.id.year).value = year
        picker.findViewById<NumberPicker>(R.id.month).value = month
        picker.findViewById<NumberPicker>(R.id.day).value = day
        tap(picker.findViewById<View>(R.id.tv_confirm))
    }

    /**
     * Order matters. The remark dialog stays open while the label field opens a second dialog on
     * top, which is confirmed first; dialog() finds each one as the latest. With remark 午饭 and tag
     * 工作餐 the screen shows 工作餐午饭.
     */
    private fun Activity.remark(remark: String, tag: String) {
        tap(R.id.ly_remark)
        val edit = dialog()
        edit.findViewById<EditText>(R.id.et_remark).setText(remark)
        tap(edit.findViewById<View>(R.id.tv_label))
        tap(edit.findViewById<View>(R.id.et_label_content))
        val tagDialog = dialog()
        tagDialog.findViewById<EditText>(R.id.et_remark).setText(tag)
        tap(tagDialog.findViewById<View>(R.id.tv_confirm))
        tap(edit.findViewById<View>(R.id.tv_confirm))
    }

    /** Records an expense of the category at position 2 (水果零食) through the screen. */
    private fun record(year: Int, month: Int, day: Int, amount: String) = addBill().apply {
        category(2); date(year, month, day); type(amount); tap(R.id.tv_finish)
    }

    /**
     * Finds the stored month whose date equals the "yyyy-MM" key. single throws if that month is
     * absent or stored twice.
     */
    private fun local(month: String): HomeBillBean = BillCategoryStore.getBillInfoList().single { it.date == month }.jzHomeBillBean!!

    private fun api() = ApiClient(1).create()
    /**
     * Reads a month back from the stub backend, to compare with what the screens sent.
     */
    private fun remote(month: String): HomeBillBean = runBlocking { api().getMonthlyList(month, 1) }.data

    private fun logIn() {
        // Logs in with a new phone number and the code 1234, then marks the app logged in with the
        // returned token. commit() writes synchronously, so the next screen built sees it.
        val token = runBlocking { api().loginByPhone((phones++).toString(), "1234", emptyMap()) }.data.token
        prefs().edit().putBoolean("is_login", true).putString("login_token", token).commit()
    }

    /**
     * Creates an expense directly on the backend, bypassing the screens. It uses the name of
     * category position 2 and billType 2, like a bill saved through record.
     */
    private fun seedRemote(date: String, amount: String) = runBlocking {
        api().createAccountBook(BillItem().apply {
            billAmount = BigDecimal(amount); billDate = date; billName = "水果零食"; billType = 2; booksType = 1
        })
    }

    /**
     * Builds the detail screen from a bill: each field of the book becomes an extra, and
     * chooseMonth names the month the bill was listed under.
     */
    private fun openDetail(book: UserAccountBook, month: String): Activity = Robolectric.buildActivity(
        BillDetailActivity::class.java,
        Intent().putExtra("billId", book.id).putExtra("accountType", "标准账本").putExtra("dailyBillId", book.dailyBillId)
            .putExtra("billTypeName", book.billTypeName).putExtra("billName", book.billName).putExtra("billAmount", book.billAmount)
            .putExtra("billDate", book.billDate).putExtra("remarks", book.remarks).putExtra("tagName", book.tagName)
            .putExtra("billType", book.billType).putExtra("chooseMonth", month)
    ).setup().get()

    /** Taps 编辑 on the detail, lets the editor act, and hands its result back to the detail. */
    private fun editFrom(detail: Activity, act: Activity.() -> Unit) {
        detail.tap(R.id.tv_editor)
        // Robolectric records the detail's start-for-result request instead of launching anything,
        // so the editor is built from that same intent.
        val started = shadowOf(detail).nextStartedActivityForResult
        val editor = addBill(started.intent).apply(act)
        // Saving can finish asynchronously when logged in, so the editor must be finishing before
        // its result code and intent are read.
        waitFor("the edit") { editor.isFinishing }
        // Handing the editor's result back to the detail is what makes the detail refresh. Idling
        // the looper lets that refresh run before the asserts.
        shadowOf(detail).receiveResult(started.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)
        ShadowLooper.idleMainLooper()
    }

    /**
     * Deleting takes two taps: the screen's delete button opens a confirmation, and that dialog's
     * own tv_delete carries out the deletion.
     */
    private fun Activity.deleteAfterConfirm() {
        tap(R.id.tv_delete)
        tap(dialog().findViewById<View>(R.id.tv_delete))
    }

    @Test
    fun recordsExpensesAndAnIncomeLocallyWithTotalsAndRecentTags() {
        // Six older labels are seeded so the final check can show the new tag placed first and the
        // list held at six, with 旧6 dropped.
        prefs().edit().putString("billLabelList", Gson().toJson((1..6).map { BillLabel("旧$it") })).commit()
        val screen = addBill()
        screen.category(2)
        screen.type("12+3")
        screen.date(2024, 3, 7)
        screen.remark("午饭", "工作餐")
        assertEquals("2024年03月07日", screen.shown(R.id.tv_time))
        assertEquals("工作餐午饭", screen.shown(R.id.tv_remark))
        screen.tap(R.id.tv_recap)   // 再记一笔 with "+3" still pending
        // The pending "+3" is applied on save, so the first bill is stored as 15.00 (checked
        // below). The form then resets to amount 0, no remark, and category 0, 早午晚餐.
        assertEquals(listOf("0", "", "早午晚餐"), listOf(R.id.tv_bill_amount, R.id.tv_remark, R.id.tv_bill_name).map { screen.shown(it) })
        screen.date(2024, 3, 7)
        screen.type("2.5")
        screen.tap(R.id.tv_recap)
        // The 再记一笔 tap above saved 2.5 and reset the amount to 0, so this finish is refused with
        // the toast.
        screen.tap(R.id.tv_finish)
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        // 3-5= evaluates to -2.00, and a negative amount is refused just as zero is.
        screen.type("3-5=")
        assertEquals("-2.00", screen.shown(R.id.tv_bill_amount))
        screen.tap(R.id.tv_finish)
        assertEquals("输入金额必须大于0~", ShadowToast.getTextOfLatestToast())
        // Switching to income selects 工资收入, as the April check reads. 500+20= gives 520.00, and
        // this save finishes the screen.
        screen.tap(R.id.ll_income)
        screen.date(2024, 4, 1)
        screen.type("500+20=")
        screen.tap(R.id.tv_finish)
        assertTrue(screen.isFinishing)

        val march = local("2024-03")
        val day = march.dailyBillDetailList!!.single()
        // March holds 15 + 2.5 = 17.50, all on the single day 03月07日.
        assertEquals(listOf("17.50", "03月07日", "17.50"), listOf(march.totalExpenditureAmount, day.billDate, day.expenditureAmount))
        val first = day.userAccountBooks!![0]
        assertEquals(listOf("水果零食", "15.00", "2024-03-07", "午饭", "工作餐", "支出"),
            listOf(first.billName, first.billAmount, first.billDate, first.remarks, first.tagName, first.billTypeName))
        // The second bill keeps its amount as typed, 2.5, while the evaluated first one has two
        // decimal places.
        assertEquals("2.5", day.userAccountBooks!![1].billAmount)
        val april = local("2024-04")
        assertEquals("520.00", april.totalIncomeAmount)
        assertEquals("工资收入", april.dailyBillDetailList!!.single().userAccountBooks!!.single().billName)
        assertEquals(listOf("工作餐", "旧1", "旧2", "旧3", "旧4", "旧5"), BillCategoryStore.getBillLabels().map { it.labelContent })
    }

    @Test
    fun loggedInABillGoesToTheBackendsMonthlyList() {
        logIn()
        val screen = addBill()
        screen.category(2)
        screen.date(2024, 5, 20)
        screen.type("8.8")
        screen.tap(R.id.tv_finish)
        waitFor("the save") { screen.isFinishing }
        val book = remote("2024-05").dailyBillDetailList!!.single().userAccountBooks!!.single()
        assertEquals(listOf("水果零食", "8.80", "2024-05-20"), listOf(book.billName, book.billAmount, book.billDate))
        // A logged-in save goes to the backend only, and nothing is kept on the device.
        assertTrue(BillCategoryStore.getBillInfoList().isEmpty())
    }

    @Test
    fun anExpiredLoginIsClearedInsteadOfSaving() {
        // The stub backend is expected to reject this token. The save should then log the user out
        // with a toast and leave the screen open.
        prefs().edit().putBoolean("is_login", true).putString("login_token", "expired").commit()
        val screen = addBill()
        screen.type("5")
        screen.tap(R.id.tv_finish)
        waitFor("the reply") { ShadowToast.getTextOfLatestToast() == "登录失效，请重新登录" }
        assertFalse(prefs().getBoolean("is_login", true))
        assertFalse(screen.isFinishing)
    }

    @Test
    fun detailShowsABillAndItsEditsMoveItAndChangeItLocally() {
        // Two bills on one day. The second, at index 1, carries the remark and tag, and it is the
        // one opened.
        record(2024, 3, 7, "10")
        addBill().apply { category(2); date(2024, 3, 7); remark("早饭", "家"); type("30"); tap(R.id.tv_finish) }
        val detail = openDetail(local("2024-03").dailyBillDetailList!!.single().userAccountBooks!![1], "2024-03")
        // tv_account_type shows the amount as stored locally: 30, without decimals.
        assertEquals(listOf("30", "水果零食", "2024-03-07", "家", "早饭"),
            listOf(R.id.tv_account_type, R.id.tv_bill_name, R.id.tv_time, R.id.tv_label, R.id.tv_remark).map { detail.shown(it) })
        waitFor("the category icon") { detail.findViewById<ImageView>(R.id.iv_type).drawable != null }

        // The edit changes category, amount and date. Moving the bill to April leaves March with
        // only the 10 bill and creates an April day holding 45.
        editFrom(detail) { assertEquals("30", shown(R.id.tv_bill_amount)); category(0); type("45"); date(2024, 4, 2); tap(R.id.tv_finish) }
        assertEquals(listOf("45", "早午晚餐", "2024-04-02"), listOf(R.id.tv_account_type, R.id.tv_bill_name, R.id.tv_time).map { detail.shown(it) })
        assertEquals("10", local("2024-03").totalExpenditureAmount)
        assertEquals("45", local("2024-04").dailyBillDetailList!!.single().expenditureAmount)

        // The detail now holds the bill's new ids: a second edit, same day, changes it in place.
        editFrom(detail) { type("50"); tap(R.id.tv_finish) }
        val april = local("2024-04")
        // The total equal to the single bill's 50 shows that the second edit replaced the 45
        // rather than adding a bill.
        assertEquals(listOf("50", "50"), listOf(april.totalExpenditureAmount, april.dailyBillDetailList!!.single().userAccountBooks!!.single().billAmount))
    }

    @Test
    fun loggedInAnEditFromTheDetailReachesTheBackend() {
        logIn()
        seedRemote("2024-03-07", "30")
        // The backend returns amounts with two decimals, hence 30.00 on the detail.
        val detail = openDetail(remote("2024-03").dailyBillDetailList!!.single().userAccountBooks!!.single(), "2024-03")
        assertEquals("30.00", detail.shown(R.id.tv_account_type))
        editFrom(detail) { category(0); type("45"); date(2024, 4, 2); tap(R.id.tv_finish) }
        assertEquals(listOf("45", "早午晚餐", "2024-04-02"), listOf(R.id.tv_account_type, R.id.tv_bill_name, R.id.tv_time).map { detail.shown(it) })
        // Moving the only March bill into April leaves the backend's March with no days at all.
        assertTrue(remote("2024-03").dailyBillDetailList!!.isEmpty())
        val moved = remote("2024-04").dailyBillDetailList!!.single().userAccountBooks!!.single()
        assertEquals(listOf("早午晚餐", "45.00"), listOf(moved.billName, moved.billAmount))
    }

    @Test
    fun deletingLocallyAfterTheConfirmUpdatesTheTotalsAndDropsAnEmptyDay() {
        record(2024, 3, 7, "30")
        record(2024, 3, 8, "10")
        // Opens the 03月08日 bill. Cancelling the confirmation must leave both days in place.
        val detail = openDetail(local("2024-03").dailyBillDetailList!!.single { it.billDate == "03月08日" }.userAccountBooks!!.single(), "2024-03")
        detail.tap(R.id.tv_delete)
        dialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertEquals(2, local("2024-03").dailyBillDetailList!!.size)
        detail.deleteAfterConfirm()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(detail.isFinishing)
        val march = local("2024-03")
        // 30 remains after the 10 is removed, and the emptied day 03月08日 is dropped rather than
        // kept at zero.
        assertEquals("30", march.totalExpenditureAmount)
        assertEquals("03月07日", march.dailyBillDetailList!!.single().billDate)
    }

    @Test
    fun loggedInDeleteReachesTheBackendAndAFailedRequestIsToasted() {
        logIn()
        seedRemote("2024-03-07", "30")
        val detail = openDetail(remote("2024-03").dailyBillDetailList!!.single().userAccountBooks!!.single(), "2024-03")
        // Nothing listens on port 1 of loopback, so the delete request fails. The finally block
        // restores the real base URL even if the wait times out.
        System.setProperty("api.base.url", "http://127.0.0.1:1/")
        try {
            detail.deleteAfterConfirm()
            // The failure appears as a toast carrying the exception's text, and the detail stays
            // open.
            waitFor("the failure") { ShadowToast.getTextOfLatestToast().orEmpty().contains("Exception") }
        } finally {
            System.setProperty("api.base.url", backend)
        }
        assertFalse(detail.isFinishing)
        // With the URL restored, the same detail retries and succeeds, so a failed delete leaves
        // the screen usable.
        detail.deleteAfterConfirm()
        waitFor("the delete") { detail.isFinishing }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(remote("2024-03").dailyBillDetailList!!.isEmpty())
    }
}
