/*
 * Stands for the view accessors the Kotlin Android Extensions plugin generated for the layout
 * activity_guide (the plugin does not load in this build): each looks its view up by id.
 */
package kotlinx.android.synthetic.main.activity_guide

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.mh.battery.sydcgj.R

/**
 * Uncached, unlike the plugin's accessors.
 */
val Activity.rl_waste: View get() = findViewById(R.id.rl_waste)
val Activity.iv_back: View get() = findViewById(R.id.iv_back)
val Activity.fl_g_a: FrameLayout get() = findViewById(R.id.fl_g_a)
