package common.util.core

import android.content.Context
import android.content.SharedPreferences
import com.core.app.AppContext

/**
 * The app's one preferences file. Every screen reads and writes its keys through here, so a key
 * written by one screen is seen by all. A missing String reads as "", a missing number as 0.
 */
object PrefsUtil {
    /**
     * Fetched on every access rather than held, so this object keeps no Context.
     */
    private val prefs: SharedPreferences
        get() = AppContext.getInstance().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    /**
     * Stores by runtime type. Any other type, Double included, is saved as its toString(), so it
     * can only be read back with getString.
     */
    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            // null removes the key, so later reads give their defaults.
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        // apply() writes to disk in the background. Later reads see the new value at once.
        editor.apply()
    }

    fun putString(key: String, value: String?) = put(key, value)
    fun putBoolean(key: String, value: Boolean) = put(key, value)
    fun putInt(key: String, value: Int) = put(key, value)

    /** The stored text, or null when the key was never written. */
    fun get(key: String): String? = prefs.getString(key, null)

    /**
     * Reading a key stored under another type throws ClassCastException.
     */
    fun getString(key: String): String = prefs.getString(key, "") ?: ""
    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)
    fun getInt(key: String): Int = prefs.getInt(key, 0)
    fun getLong(key: String): Long = prefs.getLong(key, 0L)
}
