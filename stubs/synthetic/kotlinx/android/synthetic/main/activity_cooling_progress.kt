/*
 * Stands for the view accessors the Kotlin Android Extensions plugin generated for the layout
 * activity_cooling_progress (the plugin does not load in this build): each looks its view up by id.
 */
package kotlinx.android.synthetic.main.activity_cooling_progress

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.mh.battery.sydcgj.R

/**
 * Uncached, unlike the plugin's accessors.
 */
val Activity.rl_top: View get() = findViewById(R.id.rl_top)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
