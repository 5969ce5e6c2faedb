/*
 * Shows a cooling-in-progress screen for a fixed three seconds, then opens CoolingResultActivity
 * with from_statu 10 and the ifFromGuidePage flag, and finishes.
 */
package com.norrera.rryxiem.cooling

import android.os.Bundle
import android.os.Handler
import com.app.main.base.BaseActivity
import com.mh.battery.app.R
import app.common.ext.withPermission
import common.util.core.ImmersiveHelper
import kotlinx.android.synthetic.main.activity_cooling_progress.*
import org.jetbrains.anko.startActivity

class CoolingProgressActivity2 : BaseActivity() {

    var fromGuidePage = false

    override fun getLayoutId() = R.layout.activity_cooling_progress

    override fun initView() {
        ImmersiveHelper.setStatusBarPadding(this, rl_top)
        // The delayed callback reads fromGuidePage when it runs three seconds later, so it
        // forwards the value set in initBundleData whichever of the two setup methods runs first.
        Handler().postDelayed(
            {
                withPermission {
                    startActivity<CoolingResultActivity>(
                            "from_statu" to 10,
                            "ifFromGuidePage" to fromGuidePage
                    )
                    finish()
                }
            }, 3000
        )
    }

    /**
     * The empty body blocks the back key, so the three-second wait can't be cut short.
     */
    override fun onBackPressed() {

    }

    override fun initBundleData(bundle: Bundle?) {
        tv_title.text = "手机降温中"
        fromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
    }
}
