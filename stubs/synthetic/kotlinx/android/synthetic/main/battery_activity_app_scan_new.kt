/*
 * Stands for the view accessors the Kotlin Android Extensions plugin generated for the layout
 * battery_activity_app_scan_new (the plugin does not load in this build): each looks its view up by id.
 */
package kotlinx.android.synthetic.main.battery_activity_app_scan_new

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mh.battery.sydcgj.R
import com.norrera.rryxiem.cooling.NumberAnimTextView

/**
 * Each access calls findViewById; the plugin caches views.
 */
val Activity.rl_battery: View get() = findViewById(R.id.rl_battery)
val Activity.law: View get() = findViewById(R.id.law)
val Activity.nat_progress: NumberAnimTextView get() = findViewById(R.id.nat_progress)
val Activity.tv_available_time: TextView get() = findViewById(R.id.tv_available_time)
val Activity.ry_app: RecyclerView get() = findViewById(R.id.ry_app)
val Activity.fl_a: FrameLayout get() = findViewById(R.id.fl_a)
