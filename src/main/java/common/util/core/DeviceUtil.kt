package common.util.core

import android.annotation.SuppressLint
import android.provider.Settings
import com.core.app.AppContext
import java.util.UUID

/**
 * The id the backend knows this device by: ANDROID_ID, or a random id kept in the preferences
 * when the system has none.
 */
object DeviceUtil {
    @SuppressLint("HardwareIds")
    fun getUniqueDeviceId(): String {
        val androidId = Settings.Secure.getString(AppContext.getInstance().contentResolver, Settings.Secure.ANDROID_ID)
        // A null or empty ANDROID_ID falls back to the id kept in the preferences.
        if (!androidId.isNullOrEmpty()) return androidId
        var id = PrefsUtil.getString("device_id")
        // The random id is made once and read back after that, so it stays the same until
        // device_id is removed from the preferences.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "")
            PrefsUtil.put("device_id", id)
        }
        return id
    }

    fun getDeviceId(): String = getUniqueDeviceId()
}
