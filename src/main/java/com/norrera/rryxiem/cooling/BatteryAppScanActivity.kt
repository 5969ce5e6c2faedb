/*
 * Runs a timed scan screen that either jumps straight to the result page or shows a two-stage
 * countdown. On entry it sets two preference flags, loads an ad into fl_a and checks
 * start_detection_time. If that time is under 15 minutes old, it opens BatteryResultActivity with
 * type 0 and finishes. Otherwise it records the current time and starts a 3-second timer. The
 * first time the timer finishes, it hides law, shows ry_app, fills it with up to 24 non-system app
 * icons and restarts the timer. The second time, with law already gone, it opens the result page
 * with type 1 behind withPermission.
 */
package com.norrera.rryxiem.cooling

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import com.app.main.base.BaseActivity
import com.mh.battery.app.R
import com.ui.adapter.BatteryAppAdapter
import app.ad.core.loadAd
import app.common.ext.withPermission
import common.util.core.ImmersiveHelper
import common.util.core.PrefsUtil
import kotlinx.android.synthetic.main.battery_activity_app_scan_new.*
import java.util.Date

class BatteryAppScanActivity : BaseActivity() {

    private val appAdapter by lazy { BatteryAppAdapter(this) }
    val appIcons = mutableListOf<Drawable>()
    /**
     * One timer object drives both stages, and law's visibility is the only state that tells the
     * first finish from the second.
     */
    private val countDownTimer = object : CountDownTimer(3000, 1000) {
        override fun onFinish() {
            // Skips all view and navigation work once the activity is finishing.
            if (isFinishing) {
                return
            }
            if (law.visibility == View.VISIBLE) {
                law.visibility = View.GONE
                ry_app.visibility = View.VISIBLE
                tv_available_time.text = "正在关闭耗电应用..."
                loadApps()
            } else {
                withPermission {
                    startActivity(Intent(this@BatteryAppScanActivity, BatteryResultActivity::class.java).putExtra("type", 1))
                    finish()
                }
            }
        }

        override fun onTick(millisUntilFinished: Long) {
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.battery_activity_app_scan_new
    }

    override fun initView() {
    }

    override fun initBundleData(bundle: Bundle?) {
        PrefsUtil.put("isFirst1", true)
        PrefsUtil.put("isFirst", true)
        loadAd(this, fl_a)
        // 15 分钟内检测过则直接显示结果
        if (Date().time - PrefsUtil.getLong("start_detection_time") < 900000L) {
            startActivity(Intent(this, BatteryResultActivity::class.java).putExtra("type", 0))
            finish()
        } else {
            ImmersiveHelper.setStatusBarMargin(this, rl_battery)
            PrefsUtil.put("start_detection_time", Date().time)
            countDownTimer.start()
        }
        nat_progress.setDuration(2000)
        nat_progress.setRange("0", "100")
        nat_progress.setPostfixString("%")
    }

    private fun loadApps() {
        ry_app.adapter = appAdapter
        appAdapter.setData(appIcons)
        val packages = packageManager.getInstalledPackages(0)
        for (packageInfo in packages) {
            val applicationInfo = packageInfo.applicationInfo
            if (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) {
                continue  // System app
            }
            val appIcon = applicationInfo.loadIcon(packageManager)
            // The size check runs before adding, so the loop stops with exactly 24 icons and
            // leaves the rest of the packages unvisited.
            if (appIcons.size == 24) {
                break
            } else {
                appIcons.add(appIcon)
                appAdapter.notifyDataSetChanged()
            }
        }
        nat_progress.setDuration(2000)
        // The progress range now ends at the icon count, so with 24 icons it runs 0 to 24 and
        // shows "/24".
        nat_progress.setRange("0", "${appIcons.size}")
        nat_progress.setPostfixString("/${appIcons.size}")
        // Cancelling before start restarts the full 3-second countdown for the second stage, even
        // if the timer were still running.
        countDownTimer.cancel()
        countDownTimer.start()
    }

    /**
     * The empty override swallows the back key, so the scan cannot be left mid-countdown.
     */
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here keeps onFinish from touching views or starting activities after the
        // screen is destroyed.
        countDownTimer.cancel()
    }

}
