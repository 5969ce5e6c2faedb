package com.battery.model

/** Whether a charger is connected, and the charge in percent at that moment. */
data class ChargeState(val isConnected: Boolean, val percent: Int)
