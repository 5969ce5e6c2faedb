/*
 * A result screen that picks its title and tip from two fixed texts by the "type" extra. All
 * setup, back button included, happens in initBundleData.
 */
package com.norrera.rryxiem.cooling

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.mh.battery.sydcgj.R
import common.util.core.ImmersiveHelper

/** The power-drain scan's result: extra "type" 1 = just scanned, 0 = scanned within the last 15 minutes. */
class BatteryResultActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_battery_result

    override fun initBundleData(savedInstanceState: Bundle?) {
        ImmersiveHelper.setTitleBar(this, findViewById(R.id.rl_top))
        // Only 1 counts as just scanned; a missing extra reads as 0, and any other value such as 2
        // or -1 gets the other texts.
        val justScanned = intent.getIntExtra("type", 0) == 1
        findViewById<TextView>(R.id.tv_result).text = if (justScanned) "优化完成" else "电池状态良好"
        findViewById<TextView>(R.id.tv_tip).text = if (justScanned) "耗电应用已处理，续航更持久" else "15分钟内已检测过，请稍后再来"
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    /**
     * Left empty because the views are filled in initBundleData.
     */
    override fun initView() {
    }
}
