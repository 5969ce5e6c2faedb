/*
 * Feeds screens a battery state through the sticky ACTION_BATTERY_CHANGED broadcast. It then runs
 * the main looper so receivers have handled the state before the caller asserts.
 */
package testutil

import android.content.Intent
import android.os.BatteryManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** Sends the system's sticky battery broadcast with the given figures (temperature in tenths of °C, voltage in mV). */
@Suppress("DEPRECATION")
fun battery(percent: Int, plugged: Boolean, temperature: Int = 365, voltage: Int = 4200, health: Int = BatteryManager.BATTERY_HEALTH_GOOD) {
    // Because the broadcast is sticky, receivers registered later also get these figures. Scale is
    // fixed at 100, so level equals percent: 42 reads as 42%.
    RuntimeEnvironment.getApplication().sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, percent)
            .putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_PLUGGED, if (plugged) BatteryManager.BATTERY_PLUGGED_AC else 0)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
            .putExtra(BatteryManager.EXTRA_HEALTH, health)
            .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
    )
    ShadowLooper.idleMainLooper()
}
