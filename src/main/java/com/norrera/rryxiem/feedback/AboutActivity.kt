/*
 * Fits the top bar under the status bar, wires the back button to close the screen, and shows
 * whatever AppInfo.versionName() returns.
 */
package com.norrera.rryxiem.feedback

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.mh.battery.sydcgj.R
import common.util.core.ImmersiveHelper
import lib.util.helper.AppInfo

/** 关于我们: the app's name and installed version. */
class AboutActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_about

    override fun initBundleData(savedInstanceState: Bundle?) {
        ImmersiveHelper.fitStatusBar(this, findViewById(R.id.rl_top))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initView() {
        // The value gets a "V " prefix, so "1.0.3" shows as "V 1.0.3".
        findViewById<TextView>(R.id.tv_version).text = "V " + AppInfo.versionName()
    }
}
