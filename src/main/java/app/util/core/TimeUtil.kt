package app.util.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The current time as the lists show it ("时间：…"), e.g. "2024-05-01 18:30". */
object TimeUtil {
    /**
     * A new formatter on each call keeps this usable from any thread, since SimpleDateFormat is
     * not thread-safe.
     */
    fun getCurrentTime(): String = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
}
