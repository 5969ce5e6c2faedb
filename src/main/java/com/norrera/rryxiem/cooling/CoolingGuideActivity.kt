/*
 * Shows the cooling screen: a six-column grid of installed apps whose items toggle isSelect on
 * tap, the current temperature from TempManager, and a status banner. The banner depends only on
 * elapsed time. If guide_cool_time is under 30 minutes old, it shows the normal image and text,
 * otherwise the high ones. Back closes the page. The commit button opens CoolingProgressActivity2,
 * passes on the ifFromGuidePage flag read from the launching intent, and finishes this screen.
 */
package com.norrera.rryxiem.cooling

import android.os.Bundle
import android.os.CountDownTimer
import androidx.recyclerview.widget.GridLayoutManager
import com.app.main.base.BaseActivity
import com.mh.battery.app.R
import com.ui.adapter.AppListAdapter
import common.temperature.core.TempManager
import app.common.ext.getInstalledApps
import common.util.core.ClickUtil
import common.util.core.ImmersiveHelper
import common.util.core.PrefsUtil
import kotlinx.android.synthetic.main.activity_cooling_guide.*
import org.jetbrains.anko.startActivity
import java.util.Date

/** 手机降温页：展示运行中的发热应用 */
class CoolingGuideActivity : BaseActivity() {

    private val adapter = AppListAdapter(this)
    /**
     * Copied from the ifFromGuidePage extra in initBundleData and only forwarded, so it must be
     * set before startProgressActivity runs.
     */
    var fromGuidePage = false
    var countDownTimer: CountDownTimer? = null

    override fun getLayoutId() = R.layout.activity_cooling_guide

    override fun initView() {
        ImmersiveHelper.setStatusBarPadding(this, rl_top)
        app_list.layoutManager = GridLayoutManager(this, 6)
        app_list.adapter = adapter
        val list = getInstalledApps()
        tv_app_number.text = "${list.size}个运行中的软件发热"
        adapter.setData(list)
        // Flips the tapped item's selection and redraws only that cell instead of the whole grid.
        adapter.setOnItemClick { i, item ->
            val appInfo = adapter.data[i]
            appInfo.isSelect = !appInfo.isSelect
            adapter.notifyItemChanged(i)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

    override fun initBundleData(bundle: Bundle?) {
        tv_title.text = "手机降温"
        fromGuidePage = intent.getBooleanExtra("ifFromGuidePage", false)
        // toInt truncates the reading, so 38.7 shows as 38.
        tv_number.text = "${TempManager.getInstance().getTemperature().toInt()}"
        val time = PrefsUtil.getLong("guide_cool_time")
        // 30 分钟内降过温则显示温度正常
        if (Date().time - time < 1800000L) {
            ll_top_info.setBackgroundResource(R.mipmap.icon_normal_cooling)
            tv_tem_tip.text = "手机温度正常"
        } else {
            ll_top_info.setBackgroundResource(R.mipmap.icon_high_cooling)
            tv_tem_tip.text = "手机温度过高"
        }
        ClickUtil.setOnSafeClickListener(iv_back, object : ClickUtil.OnClickCallback() {
            override fun onClick() {
                finish()
            }
        })
        ClickUtil.setOnSafeClickListener(tv_commit, object : ClickUtil.OnClickCallback() {
            override fun onClick() {
                startProgressActivity()
            }
        })
    }


    private fun startProgressActivity() {
        startActivity<CoolingProgressActivity2>(
            "ifFromGuidePage" to fromGuidePage
        )
        // Finishing removes this page from the back stack, so it is not shown again when later
        // screens close.
        finish()
    }
}
