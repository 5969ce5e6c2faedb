package common.util.core

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Dates as the bill screens write them ("yyyy-MM-dd"), and the default range of the range picker. */
object DateUtil {
    /**
     * Throws when the text does not match the pattern. Null text is parsed as "", which fails the
     * same way.
     */
    fun parseDate(text: String?, pattern: String): Date = SimpleDateFormat(pattern, Locale.getDefault()).parse(text ?: "")!!

    fun formatDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)

    /** The start of the default range: the same day one month back. */
    fun getStartDate(): Date = Calendar.getInstance().apply { add(Calendar.MONTH, -1) }.time

    /** The end of the default range: today. */
    fun getEndDate(): Date = Date()
}
