/*
 * Stands for the view accessors the Kotlin Android Extensions plugin generated for the layout
 * activity_network_check (the plugin does not load in this build): each looks its view up by id.
 */
package kotlinx.android.synthetic.main.activity_network_check

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.mh.battery.sydcgj.R

/**
 * Each access calls findViewById again, unlike the plugin's accessors, which keep views already
 * found in a cache on the activity.
 */
val Activity.rl_main_top: View get() = findViewById(R.id.rl_main_top)
val Activity.iv_back: View get() = findViewById(R.id.iv_back)
val Activity.iv_wlzd: View get() = findViewById(R.id.iv_wlzd)
val Activity.lav_wlzd: LottieAnimationView get() = findViewById(R.id.lav_wlzd)
val Activity.tv_ip_address: TextView get() = findViewById(R.id.tv_ip_address)
val Activity.tv_mac_address: TextView get() = findViewById(R.id.tv_mac_address)
val Activity.tv_netmask: TextView get() = findViewById(R.id.tv_netmask)
val Activity.tv_progress_name_1: View get() = findViewById(R.id.tv_progress_name_1)
val Activity.tv_progress_name_2: View get() = findViewById(R.id.tv_progress_name_2)
val Activity.tv_progress_name_3: View get() = findViewById(R.id.tv_progress_name_3)
val Activity.iv_progress_complate_1: View get() = findViewById(R.id.iv_progress_complate_1)
val Activity.iv_progress_complate_2: View get() = findViewById(R.id.iv_progress_complate_2)
val Activity.iv_progress_complate_3: View get() = findViewById(R.id.iv_progress_complate_3)
val Activity.progressbar_1: View get() = findViewById(R.id.progressbar_1)
val Activity.progressbar_2: View get() = findViewById(R.id.progressbar_2)
val Activity.progressbar_3: View get() = findViewById(R.id.progressbar_3)
val Activity.tv_start: ImageView get() = findViewById(R.id.tv_start)
val Activity.fl_container: FrameLayout get() = findViewById(R.id.fl_container)
