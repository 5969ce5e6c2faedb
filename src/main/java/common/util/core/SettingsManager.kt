package common.util.core

import android.content.Context
import com.core.app.AppContext

/** The user's settings, kept in the app's one preferences file (see PrefsUtil). */
class SettingsManager private constructor() {
    /**
     * Reads the same app_prefs file that PrefsUtil writes, so the two share keys. def is returned
     * when the key is missing.
     */
    fun getBoolean(key: String, def: Boolean): Boolean =
        AppContext.getInstance().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean(key, def)

    companion object {
        private val instance = SettingsManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
