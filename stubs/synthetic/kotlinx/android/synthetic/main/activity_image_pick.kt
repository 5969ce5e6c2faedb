/*
 * Stand-in for the view accessors the kotlin-android-extensions plugin would generate for layout
 * activity_image_pick (the plugin does not load in this build).
 */
package kotlinx.android.synthetic.main.activity_image_pick

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mh.battery.sydcgj.R

/**
 * Uncached, unlike the plugin's accessors.
 */
val Activity.fl_container: FrameLayout get() = findViewById(R.id.fl_container)
val Activity.iv_close: View get() = findViewById(R.id.iv_close)
val Activity.tv_sure: TextView get() = findViewById(R.id.tv_sure)
val Activity.rl: View get() = findViewById(R.id.rl)
val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
