/*
 * Shows the Wi-Fi IP address, access-point BSSID and netmask, and runs a three-step detection
 * display driven only by a timer and gated behind ads. initBundleData does all of the setup: it
 * logs an analytics event, fits the status bar, wires the click handlers, loads the banner and
 * fills the address fields. statusText serves as the run state that the start button checks.
 * startDetect shows spinners, and an RxJava interval then marks the steps done over about six
 * seconds and restores the button. Its Disposable is released on back press and on destroy.
 */
package com.norrera.rryxiem.cooling

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View

import com.mh.battery.sydcgj.R
import com.app.main.base.BaseActivity
import com.umeng.analytics.MobclickAgent

import app.ad.core.showBanner
import app.ad.core.showAdThen
import common.util.core.ClickUtil
import common.util.core.ImmersiveHelper
import common.util.core.PrefsUtil
import common.util.core.ToastUtil
import common.util.core.NetworkUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_network_check.*

class NetworkCheckActivity : BaseActivity() {
    // Holds the running interval so that back press and onDestroy can stop its callbacks after the
    // screen goes away.
    private var disposable: Disposable? = null
    // Acts as the run state: a new run is allowed only while it holds this idle label or the
    // repeat label set on completion, and the in-progress label blocks it.
    private var statusText = "开始检测"

    private fun loadAdBanner() {
        showBanner(this@NetworkCheckActivity, fl_container)
    }

    override fun initBundleData(bundle: Bundle?) {
        PrefsUtil.put("isFirst1", true)
        PrefsUtil.put("isFirst", true)
        MobclickAgent.onEvent(this@NetworkCheckActivity, "aqtest")
        // The views are configured here, and initView is left empty.
        ImmersiveHelper.fitStatusBar(this@NetworkCheckActivity, rl_main_top)
        ClickUtil.setOnClick(iv_back, object : ClickUtil.OnClickListener {
            override fun onClick() {
                this@NetworkCheckActivity.onBackPressed()
            }
        })
        ClickUtil.setOnClick(tv_start, object : ClickUtil.OnClickListener {
            override fun onClick() {
                // The state check runs inside the ad callback, so a tap during an active run still
                // shows the ad before the busy toast.
                showAdThen {
                    if (statusText == "开始检测" || statusText == "再次检测") {
                        startDetect()
                    } else {
                        ToastUtil.show("正在检测中...")
                    }
                }
            }
        })
        loadAdBanner()
        // connectionInfo is read once during setup, so the fields do not update if the network
        // changes while the screen is open.
        val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifiManager.connectionInfo
        val ipAddress = formatIpAddress(info.ipAddress)
        val bssid = info.bssid
        val netMask = NetworkUtil.getNetMask()
        tv_ip_address.text = ipAddress
        tv_mac_address.text = bssid
        tv_netmask.text = netMask
    }

    // The int holds the first octet in its lowest byte, and each byte is masked from low to high:
    // for example, 0x0100A8C0 gives 192.168.0.1.
    private fun formatIpAddress(ipaddress: Int): String {
        return (ipaddress and 0xFF).toString() + "." +
                (ipaddress shr 8 and 0xFF) + "." +
                (ipaddress shr 16 and 0xFF) + "." +
                (ipaddress shr 24 and 0xFF)
    }

    private fun startDetect() {
        // Resets to a fresh run: the static icon is hidden, the animation plays, and all three
        // steps show spinners with their labels and done marks hidden.
        iv_wlzd.visibility = View.GONE
        lav_wlzd.visibility = View.VISIBLE
        lav_wlzd.playAnimation()
        statusText = "检测中..."
        tv_start.setImageResource(R.drawable.iv_network_detecting)
        tv_progress_name_1.visibility = View.GONE
        tv_progress_name_2.visibility = View.GONE
        tv_progress_name_3.visibility = View.GONE
        iv_progress_complate_1.visibility = View.GONE
        iv_progress_complate_2.visibility = View.GONE
        iv_progress_complate_3.visibility = View.GONE
        progressbar_1.visibility = View.VISIBLE
        progressbar_2.visibility = View.VISIBLE
        progressbar_3.visibility = View.VISIBLE
        // Ticks 0..6 once a second: steps 1 and 2 finish at ticks 2 and 4, step 3 on completion
        disposable = Observable.intervalRange(0, 7, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(Consumer<Long> { aLong ->
                    if (aLong == 2L) {
                        // The first tick has no delay, so tick 2 arrives about two seconds after
                        // the start.
                        iv_progress_complate_1.visibility = View.VISIBLE
                        progressbar_1.visibility = View.GONE
                    } else if (aLong == 4L) {
                        iv_progress_complate_2.visibility = View.VISIBLE
                        progressbar_2.visibility = View.GONE
                    }
                })
                .doOnComplete {
                    // The seventh tick, at about six seconds, ends the range. The state returns to
                    // the repeat label before the ad, so another run is allowed while step 3 still
                    // shows its spinner.
                    statusText = "再次检测"

                    tv_start.setImageResource(R.drawable.iv_rdjc)
                    iv_wlzd.visibility = View.VISIBLE

                    lav_wlzd.visibility = View.GONE

                    lav_wlzd.pauseAnimation()
                    // Step 3 is marked done only when the ad callback runs.
                    showAdThen {
                        iv_progress_complate_3.visibility = View.VISIBLE
                        progressbar_3.visibility = View.GONE
                    }
                }
                .subscribe()


    }

    override fun onBackPressed() {
        // Disposing before super stops any pending ticks from touching the views of the finishing
        // activity.
        disposable?.dispose()
        super.onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_network_check
    }

    override fun initView() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Repeats the disposal for exits that skip onBackPressed; calling dispose twice on an
        // RxJava Disposable has no further effect.
        disposable?.dispose()
    }
}
