/*
 * Reads connectivity state and the Wi-Fi mask from system services through the application
 * context.
 */
package common.util.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import com.core.app.AppContext

object NetworkUtil {
    @Suppress("DEPRECATION")
    fun isConnected(): Boolean {
        val cm = AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, this reads as not connected.
        return cm.activeNetworkInfo?.isConnected == true
    }

    fun isNetworkAvailable(): Boolean = isConnected()

    /** The Wi-Fi network's mask as a dotted address, such as 255.255.255.0. */
    @Suppress("DEPRECATION")
    fun getNetMask(): String {
        val wifi = AppContext.getInstance().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val mask = wifi.dhcpInfo?.netmask ?: 0
        return (0..3).joinToString(".") { ((mask shr (it * 8)) and 0xFF).toString() }
    }
}
