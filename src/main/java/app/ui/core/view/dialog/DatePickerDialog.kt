/*
 * Shows year, month and day wheels that start at today's date and, on confirm, pass the chosen
 * values to an OnDateSetListener and close. onCreate sets up the year wheel and then calls
 * setupMonthPicker, which adds the month wheel and, when showDay is set, the day wheel. updateDays
 * keeps the day wheel's range in step with the selected year and month. Each wheel's change
 * listener shows or hides the back-to-current text, and clicking that text resets the wheels to
 * today.
 */
package app.ui.core.view.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mh.battery.sydcgj.R
import com.shawnlin.numberpicker.NumberPicker
import app.ui.dialog.BaseDialog
import java.util.Calendar

class DatePickerDialog(
    private val activity: FragmentActivity,
    private var showMonth: Boolean,
    var showDay: Boolean
) : BaseDialog(activity) {

    private var listener: OnDateSetListener? = null
    /**
     * The selected* fields hold the values the wheels were set to at setup (today), and serve only
     * as the reference for showing the back-to-current text.
     */
    private var selectedYear = 0
    private var selectedMonth = 0
    private var selectedDay = 0

    // raw layout resource id of the dialog
    override val layoutId: Int get() {
        return 2131427401
    }

    override fun onCreate() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        val c = Calendar.getInstance()
        val currentYear = c.get(Calendar.YEAR)

        // The year range is currentYear-20 to currentYear+50, which is 71 values.
        findViewById<NumberPicker>(R.id.year).minValue = currentYear - 20
        findViewById<NumberPicker>(R.id.year).maxValue = currentYear + 50
        findViewById<NumberPicker>(R.id.year).wheelItemCount = 3
        // raw color resource ids for the selected text and the divider
        findViewById<NumberPicker>(R.id.year).setSelectedTextColor(activity.resources.getColor(2131034160))
        findViewById<NumberPicker>(R.id.year).setDividerColor(activity.resources.getColor(2131034353))

        val dataList = mutableListOf<String>()
        // Builds exactly one label per year in the same range, so the displayed labels line up
        // with the 71 wheel values.
        for (i in (currentYear - 20)..(currentYear + 50)) {
            dataList.add("${i}年")
        }
        findViewById<NumberPicker>(R.id.year).displayedValues = dataList.toTypedArray()
        findViewById<NumberPicker>(R.id.year).value = currentYear
        selectedYear = currentYear
        findViewById<NumberPicker>(R.id.year).setOnValueChangedListener(object :
            NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                // The day range is recomputed because month length depends on the year (February).
                // The day wheel is then moved back to today's day of the month.
                if (showDay) {
                    updateDays()
                    findViewById<NumberPicker>(R.id.day).value = c.get(Calendar.DAY_OF_MONTH)
                }
                // The text stays visible only while the year differs from the year set when the
                // dialog opened.
                setBackCurrentVisible(newVal != selectedYear)
            }

        })
        // Called after the year wheel is configured, because updateDays reads the year wheel's
        // value.
        setupMonthPicker(showMonth)
        // Resets every wheel to today, using the Calendar captured when onCreate ran, and then
        // hides itself.
        findViewById<TextView>(R.id.tv_back_current).setOnClickListener {
            findViewById<NumberPicker>(R.id.year).value = currentYear
            findViewById<NumberPicker>(R.id.month).value = c.get(Calendar.MONTH) + 1
            if (showDay) {

                findViewById<NumberPicker>(R.id.day).value = c.get(Calendar.DAY_OF_MONTH)
            }
            findViewById<TextView>(R.id.tv_back_current).visibility = View.GONE
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Passes the wheels' current values, with month as 1 to 12 rather than Calendar's
            // 0-based month. The dialog is dismissed even when no listener is set.
            listener?.onDateSet(
                findViewById<NumberPicker>(R.id.year).value,
                findViewById<NumberPicker>(R.id.month).value,
                findViewById<NumberPicker>(R.id.day).value
            )
            dismiss()
        }
    }

    fun setupMonthPicker(showMonth: Boolean) {
        if (showMonth) {
            val c = Calendar.getInstance()
            findViewById<TextView>(R.id.tv_back_current).visibility = View.GONE
            findViewById<NumberPicker>(R.id.month).visibility = View.VISIBLE
            val monthData = mutableListOf<String>()
            for (i in 1..12) {
                monthData.add("${i}月")
            }
            // Wheel values 1 to 12 match the twelve labels, and the initial value is
            // Calendar.MONTH + 1 because Calendar months start at 0.
            findViewById<NumberPicker>(R.id.month).minValue = 1
            findViewById<NumberPicker>(R.id.month).maxValue = 12
            findViewById<NumberPicker>(R.id.month).displayedValues = monthData.toTypedArray()
            findViewById<NumberPicker>(R.id.month).wheelItemCount = 3
            findViewById<NumberPicker>(R.id.month).setSelectedTextColor(activity.resources.getColor(2131034160))
            findViewById<NumberPicker>(R.id.month).setDividerColor(activity.resources.getColor(2131034353))
            findViewById<NumberPicker>(R.id.month).value = c.get(Calendar.MONTH) + 1
            selectedMonth = c.get(Calendar.MONTH) + 1
            findViewById<NumberPicker>(R.id.month).setOnValueChangedListener(
                object : NumberPicker.OnValueChangeListener {
                    override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                        if (showDay) {
                            updateDays()
                            findViewById<NumberPicker>(R.id.day).value =
                                c.get(Calendar.DAY_OF_MONTH)
                        }
                        setBackCurrentVisible(newVal != selectedMonth)
                    }
                })
            // minValue is set to 1 before updateDays sets maxValue and the labels from the
            // selected year and month.
            if (showDay) {
                findViewById<NumberPicker>(R.id.day).visibility = View.VISIBLE
                findViewById<NumberPicker>(R.id.day).minValue = 1
                updateDays()
                findViewById<NumberPicker>(R.id.day).wheelItemCount = 3
                findViewById<NumberPicker>(R.id.day).setSelectedTextColor(activity.resources.getColor(2131034160))
                findViewById<NumberPicker>(R.id.day).setDividerColor(activity.resources.getColor(2131034353))
                findViewById<NumberPicker>(R.id.day).value = c.get(Calendar.DAY_OF_MONTH)
                selectedDay = c.get(Calendar.DAY_OF_MONTH)
                findViewById<NumberPicker>(R.id.day).setOnValueChangedListener(
                    object : NumberPicker.OnValueChangeListener {
                        override fun onValueChange(picker: NumberPicker, oldVal: Int, newVal: Int) {
                            setBackCurrentVisible(newVal != selectedDay)
                        }
                    })
            }

        } else {
            // When the month wheel is hidden, the day wheel is not configured here.
            findViewById<NumberPicker>(R.id.month).visibility = View.GONE
        }
    }

    private fun updateDays() {
        val cal = Calendar.getInstance()
        cal[Calendar.YEAR] = findViewById<NumberPicker>(R.id.year).value
        // month - 1, because calendar month start from 0
        cal[Calendar.MONTH] = findViewById<NumberPicker>(R.id.month).value - 1
        cal[Calendar.DAY_OF_MONTH] = 1
        // Rolling day 1 back by one wraps within the same month without changing the month or
        // year, so it lands on the last day: for February in a leap year it gives 29, and for
        // April it gives 30.
        cal.roll(Calendar.DATE, -1)
        val daysInMonth = cal[Calendar.DATE]

        // maxValue is set before the labels, so that with minValue 1 the label count matches the
        // number of values.
        findViewById<NumberPicker>(R.id.day).maxValue = daysInMonth
        findViewById<NumberPicker>(R.id.day).displayedValues = buildDayLabels(daysInMonth)
    }

    /**
     * Index i gets the label for day i + 1, so a 30-day month yields labels for days 1 through 30.
     */
    private fun buildDayLabels(daysInMonth: Int): Array<String> {
        return Array<String>(daysInMonth) { "" }.apply {
            for (i in 0 until daysInMonth) {
                this[i] = "${i + 1}日"
            }
        }
    }

    fun setOnDateSetListener(onClickListen: OnDateSetListener) {
        this.listener = onClickListen
    }

    private fun setBackCurrentVisible(isVisible: Boolean) {
        findViewById<TextView>(R.id.tv_back_current).visibility =
            when (isVisible) {
                true -> View.VISIBLE
                else -> View.GONE
            }
    }

    override val inAnimator: Nothing? get() {
        return null
    }

    override val outAnimator: Nothing? get() {
        return null
    }

    override val widthRatio: Float get() {
        return 0.8f
    }

    interface OnDateSetListener {
        fun onDateSet(year: Int, month: Int, day: Int)
    }
}
