/*
 * Stand-in for the synthetic view accessors that the Kotlin Android Extensions plugin (not
 * loadable in this build) generates for layout activity_web_view: each finds its view by id.
 */
package kotlinx.android.synthetic.main.activity_web_view

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mh.battery.sydcgj.R

/**
 * Uncached, unlike the plugin's accessors.
 */
val Activity.webView: WebView get() = findViewById(R.id.webView)
val Activity.rl_top: RelativeLayout get() = findViewById(R.id.rl_top)
val Activity.iv_back: ImageView get() = findViewById(R.id.iv_back)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
