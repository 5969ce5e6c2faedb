package lib.util.helper

/** Compares app versions for the update check. */
object VersionUtil {
    /** Whether remote is a later version than current, part by part as numbers: 1.10.0 is later than 1.9.2. */
    fun isNewer(current: String, remote: String): Boolean {
        // A part that is not a number counts as 0, so "1.2-beta.3" reads as 1.0.3.
        val mine = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val theirs = remote.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(mine.size, theirs.size)) {
            // Missing parts count as 0, so 1.2 and 1.2.0 are equal and neither is newer.
            val a = mine.getOrElse(i) { 0 }
            val b = theirs.getOrElse(i) { 0 }
            if (a != b) return b > a
        }
        return false
    }
}
