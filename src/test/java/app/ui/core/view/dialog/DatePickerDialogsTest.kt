/*
 * Drives DatePickerDialog and DateRangeDialog on a bare FragmentActivity: the tests set the
 * NumberPicker wheels, tap confirm and check which wheels are visible, what the listener receives,
 * and which toasts the range dialog raises. Every tap is followed by idling the main looper, so
 * posted work such as dismissing and showing toasts is done before the asserts run.
 */
package app.ui.core.view.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mh.battery.sydcgj.R
import com.shawnlin.numberpicker.NumberPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DatePickerDialogsTest {
    /**
     * A new host activity for each test, because JUnit builds a new test instance for every test
     * method.
     */
    private val host: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun tap(view: View) {
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Drags a wheel down by whole rows, one year back per row, as a finger does. */
    private fun turnBack(picker: NumberPicker, rows: Int) {
        // Each row scrolls 2 pixels at a time until the value moves off what it was before. The
        // row gives up after 500 steps, about 1000 pixels, so a stuck wheel fails later at the
        // toast check rather than looping for ever.
        repeat(rows) {
            val before = picker.value
            repeat(500) { if (picker.value == before) picker.scrollBy(0, 2) }
        }
        ShadowLooper.idleMainLooper()
    }

    /**
     * Returns the dialog and what the listener got. If confirm never reports, chosen stays empty,
     * and the callers' year[0] or take(2) checks then fail.
     */
    private fun pick(showMonth: Boolean, showDay: Boolean, year: Int, month: Int, day: Int): Pair<DatePickerDialog, List<Int>> {
        val dialog = DatePickerDialog(host, showMonth, showDay)
        var chosen = emptyList<Int>()
        dialog.setOnDateSetListener(object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(year: Int, month: Int, day: Int) { chosen = listOf(year, month, day) }
        })
        dialog.show()
        ShadowLooper.idleMainLooper()
        // All three wheels are set in every mode, even hidden ones. The first two checks compare
        // only the leading fields, so what a hidden wheel reports is never asserted.
        dialog.findViewById<NumberPicker>(R.id.year).value = year
        dialog.findViewById<NumberPicker>(R.id.month).value = month
        dialog.findViewById<NumberPicker>(R.id.day).value = day
        tap(dialog.findViewById<TextView>(R.id.tv_confirm))
        return dialog to chosen
    }

    @Test
    fun datePickerReportsTheYearTheMonthAndTheDayOfItsMode() {
        val (yearOnly, year) = pick(false, false, 2021, 1, 1)
        assertEquals(View.GONE, yearOnly.findViewById<View>(R.id.month).visibility)
        assertEquals(View.GONE, yearOnly.findViewById<View>(R.id.day).visibility)
        assertEquals(2021, year[0])

        // Month 11 is set with day 1, but only the first two reported fields are compared.
        val (yearMonth, month) = pick(true, false, 2022, 11, 1)
        assertEquals(View.VISIBLE, yearMonth.findViewById<View>(R.id.month).visibility)
        assertEquals(View.GONE, yearMonth.findViewById<View>(R.id.day).visibility)
        assertEquals(listOf(2022, 11), month.take(2))

        val (full, day) = pick(true, true, 2023, 2, 14)
        assertEquals(View.VISIBLE, full.findViewById<View>(R.id.day).visibility)
        assertEquals(listOf(2023, 2, 14), day)
        // A confirmed pick closes the dialog as well as reporting the date.
        assertTrue(!full.isShowing)
    }

    @Test
    fun rangePickerRefusesAnEndBeforeTheStartAndMoreThanTwelveMonths() {
        val dialog = DateRangeDialog(host)
        var range: Pair<String, String>? = null
        dialog.setOnConfirmListener(object : DateRangeDialog.OnConfirmListener {
            override fun onConfirm(startTime: String, endTime: String) { range = startTime to endTime }
        })
        dialog.show()
        ShadowLooper.idleMainLooper()
        val confirm = dialog.findViewById<TextView>(R.id.tv_confirm)
        val year = dialog.findViewById<NumberPicker>(R.id.year)

        // The wheels edit the end once it is tapped: a year back puts it before the default start.
        tap(dialog.findViewById<TextView>(R.id.tv_end_time))
        // Only the year wheel is turned; it edits whichever time was tapped last.
        turnBack(year, 1)
        tap(confirm)
        assertEquals("结束时间应大于开始时间", ShadowToast.getTextOfLatestToast())
        // Then the start, two years further back: 24 months apart.
        tap(dialog.findViewById<TextView>(R.id.tv_start_time))
        turnBack(year, 2)
        tap(confirm)
        assertEquals("请选择间隔小于12个月时间", ShadowToast.getTextOfLatestToast())
        // Neither refused confirm reached the listener, and the dialog stays open so the user can
        // fix the range.
        assertNull(range)
        assertTrue(dialog.isShowing)

        // A range handed in by the caller is the one confirmed.
        dialog.setDates("2024-01-15", "2025-01-14")
        // 2024-01-15 to 2025-01-14 is one day short of twelve months, so it passes both checks,
        // and the listener gets the two strings exactly as they were passed in.
        tap(confirm)
        assertEquals("2024-01-15" to "2025-01-14", range)
    }
}
