/*
 * Stands for the view accessors the Kotlin Android Extensions plugin generated for the layout
 * activity_cooling_guide (the plugin does not load in this build): each looks its view up by id.
 */
package kotlinx.android.synthetic.main.activity_cooling_guide

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mh.battery.sydcgj.R

/**
 * Looked up on every access; the plugin caches views.
 */
val Activity.rl_top: View get() = findViewById(R.id.rl_top)
val Activity.iv_back: View get() = findViewById(R.id.iv_back)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.ll_top_info: View get() = findViewById(R.id.ll_top_info)
val Activity.tv_number: TextView get() = findViewById(R.id.tv_number)
val Activity.tv_tem_tip: TextView get() = findViewById(R.id.tv_tem_tip)
val Activity.tv_app_number: TextView get() = findViewById(R.id.tv_app_number)
val Activity.app_list: RecyclerView get() = findViewById(R.id.app_list)
val Activity.tv_commit: View get() = findViewById(R.id.tv_commit)
