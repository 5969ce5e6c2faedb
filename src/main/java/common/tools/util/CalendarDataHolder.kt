package common.tools.util

import common.util.core.PrefsUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The charge record: the battery samples taken while a charger is connected, kept in the
 * preferences per day of the current month as the lowest and highest percent. A healthy-charge day
 * is one whose samples all lie between 20 % and 80 %, the range that spares a lithium battery.
 */
object CalendarDataHolder {
    private const val KEY = "charge_days"

    /** "yyyyMMdd" -> (lowest, highest) percent sampled that day. */
    private fun days(): MutableMap<String, Pair<Int, Int>> =
        PrefsUtil.getString(KEY).split(";").filter { it.isNotEmpty() }.associateTo(mutableMapOf()) {
            // Each entry is day:low:high. An entry with fewer parts throws on destructuring, and a
            // non-number throws on toInt.
            val (day, low, high) = it.split(":")
            day to (low.toInt() to high.toInt())
        }

    fun save(timeMillis: Long, percent: Int) {
        // Locale.US keeps the digits ASCII, so the keys compare the same under any device locale.
        val day = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(timeMillis))
        // Only the sample's own month is kept, so the first sample of a new month drops all older
        // days.
        val days = days().filterKeys { it.startsWith(day.substring(0, 6)) }.toMutableMap()
        // A day's first sample is both its lowest and its highest.
        val (low, high) = days[day] ?: (percent to percent)
        days[day] = minOf(low, percent) to maxOf(high, percent)
        PrefsUtil.put(KEY, days.entries.joinToString(";") { "${it.key}:${it.value.first}:${it.value.second}" })
    }

    /** The days of the current month (1..31) on which charging stayed between 20 % and 80 %. */
    fun getHealthyChargeDays(): List<Int> {
        val month = SimpleDateFormat("yyyyMM", Locale.US).format(Date())
        // A day counts only if both its lowest and highest samples lie within 20..80; substring(6)
        // turns the key's last two digits into the day of the month.
        return days().filter { it.key.startsWith(month) && it.value.first >= 20 && it.value.second <= 80 }
            .map { it.key.substring(6).toInt() }
    }
}
