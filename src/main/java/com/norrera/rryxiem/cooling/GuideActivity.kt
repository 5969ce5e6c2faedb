/*
 * Guide screen that fits its top bar below the status bar, marks three preference flags as true,
 * loads an ad into its container and closes on the back button.
 */
package com.norrera.rryxiem.cooling

import android.os.Bundle
import com.app.main.base.BaseActivity
import com.mh.battery.sydcgj.R
import app.ad.core.loadAd
import common.util.core.ImmersiveHelper
import common.util.core.PrefsUtil
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity() {
    override fun initBundleData(bundle: Bundle?) {
        ImmersiveHelper.applyTopPadding(this, rl_waste)
        ImmersiveHelper.setLightStatusBar(this, isLightStatusBar = false)
        // All three flags are set each time this screen is created, not only on first launch.
        PrefsUtil.put("isFirst",true)
        PrefsUtil.put("isFirst1",true)
        PrefsUtil.put("isFirst3",true)
        iv_back.setOnClickListener {
            finish()
        }
        loadAd(fl_g_a)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initView() {
    }

}
