package lib.util.helper

import com.core.app.AppContext

/** This installed app's own details. */
object AppInfo {
    /** The installed versionName, such as "1.0.0". */
    fun versionName(): String {
        val context = AppContext.getInstance()
        // A null versionName reads as "".
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
