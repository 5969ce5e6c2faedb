package com.battery.model

/**
 * The battery's figures from the system's battery broadcast: charge in percent, health as a
 * BatteryManager.BATTERY_HEALTH_* code, voltage with its unit (such as "4.2V"), temperature in °C
 * without a unit (such as "36.5"), and the cell technology (such as "Li-ion").
 */
data class BatteryInfo(
    val percent: Int,
    val batteryHealth: Int,
    val batteryVoltage: String,
    val batteryTem: String,
    val technology: String
)
