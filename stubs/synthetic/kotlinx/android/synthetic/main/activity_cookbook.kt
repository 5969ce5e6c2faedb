/*
 * Stands for the view accessors the Kotlin Android Extensions plugin generated for the layout
 * activity_cookbook (the plugin does not load in this build): each looks its view up by id.
 */
package kotlinx.android.synthetic.main.activity_cookbook

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mh.battery.sydcgj.R

/**
 * Looked up on every access; the plugin caches views.
 */
val Activity.iv_back: View get() = findViewById(R.id.iv_back)
val Activity.rl_top: View get() = findViewById(R.id.rl_top)
val Activity.tv_time: TextView get() = findViewById(R.id.tv_time)
val Activity.rv_cookbook: RecyclerView get() = findViewById(R.id.rv_cookbook)
val Activity.iv_add: View get() = findViewById(R.id.iv_add)
val Activity.fy_cook_book: FrameLayout get() = findViewById(R.id.fy_cook_book)
val Activity.ll_empty: View get() = findViewById(R.id.ll_empty)
