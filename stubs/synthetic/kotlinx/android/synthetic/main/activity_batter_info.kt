/*
 * Stands for the view accessors the Kotlin Android Extensions plugin generated for the layout
 * activity_batter_info (the plugin does not load in this build): each looks its view up by id.
 */
package kotlinx.android.synthetic.main.activity_batter_info

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.mh.battery.sydcgj.R

/**
 * Each access looks the view up again; the plugin's accessors cache views.
 */
val Activity.rl_top: View get() = findViewById(R.id.rl_top)
val Activity.iv_back: View get() = findViewById(R.id.iv_back)
val Activity.tv_percent: TextView get() = findViewById(R.id.tv_percent)
val Activity.tv_charging_way: TextView get() = findViewById(R.id.tv_charging_way)
val Activity.tv_health: TextView get() = findViewById(R.id.tv_health)
val Activity.tv_healthy_state: TextView get() = findViewById(R.id.tv_healthy_state)
val Activity.tv_charging_count: TextView get() = findViewById(R.id.tv_charging_count)
val Activity.tv_voltage: TextView get() = findViewById(R.id.tv_voltage)
val Activity.tv_temp: TextView get() = findViewById(R.id.tv_temp)
val Activity.tv_electricity: TextView get() = findViewById(R.id.tv_electricity)
val Activity.fl_a_conta: FrameLayout get() = findViewById(R.id.fl_a_conta)
