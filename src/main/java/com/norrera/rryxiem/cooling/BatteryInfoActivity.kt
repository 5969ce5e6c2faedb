/*
 * Displays battery details and the charging status from a BatteryViewModel, with an ad and a back
 * button that finishes the screen. Two LiveData observers drive the views. The battery-info
 * observer stores the latest percent in a field and refreshes health, voltage, temperature,
 * current and the stored charge count. The charge-state observer writes the charging or
 * discharging line using that stored percent.
 */
package com.norrera.rryxiem.cooling

import android.annotation.SuppressLint
import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.app.main.base.BaseActivity
import com.battery.model.BatteryInfo
import com.battery.model.ChargeState
import com.mh.battery.sydcgj.R
import com.presentation.viewmodel.BatteryViewModel
import app.ad.core.loadAd
import common.util.core.ImmersiveHelper
import common.util.core.PrefsUtil
import kotlinx.android.synthetic.main.activity_batter_info.*
import kotlin.math.abs

class BatteryInfoActivity : BaseActivity() {
    /**
     * Starts at -1 so the first battery info always differs and fills the views; until that
     * arrives, the status line shows -1%.
     */
    private var percent = -1
    private var connected: Boolean = false
    @SuppressLint("SetTextI18n")
    override fun initBundleData(bundle: Bundle?) {
        ImmersiveHelper.applyTopPadding(this, rl_top)
        ImmersiveHelper.setLightStatusBar(this, isLightStatusBar = false)
        val viewModel = ViewModelProviders.of(this)
            .get(BatteryViewModel::class.java)
        with(viewModel) {
            batteryInfo.observe(this@BatteryInfoActivity, androidx.lifecycle.Observer { batteryInfo: BatteryInfo ->
                if(percent != batteryInfo.percent) {
                    percent = batteryInfo.percent
                    // GOOD maps to the first label, COLD to the second, and every other health
                    // value to the third.
                    if(batteryInfo.batteryHealth == BatteryManager.BATTERY_HEALTH_GOOD) {
                        tv_health.text = "优秀"
                        tv_healthy_state.text = "优秀"
                    } else if(batteryInfo.batteryHealth == BatteryManager.BATTERY_HEALTH_COLD) {
                        tv_health.text = "良好"
                        tv_healthy_state.text = "良好"
                    }else{
                        tv_health.text = "较差"
                        tv_healthy_state.text = "较差"
                    }
                    tv_charging_count.text = PrefsUtil.get("open_power_charging_count")+ "次"
                    tv_voltage.text = batteryInfo.batteryVoltage
                    tv_temp.text = batteryInfo.batteryTem + "°C"
                    val mBatteryManager = getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        //电流
                         var current = mBatteryManager!!.getLongProperty(
                            BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
                        // The property is in microamperes, and integer division gives
                        // milliamperes: -1234567 becomes -1234, which abs shows as 1234mA.
                        current  /= 1000
                        tv_electricity.text = abs(current).toString() + "mA"

                    }
                }
            })
            chargeState.observe(this@BatteryInfoActivity, androidx.lifecycle.Observer { chargeState: ChargeState ->
                connected = chargeState.isConnected
                if (connected) {
                    // Uses the last stored percent, set first since batteryInfo is observed first.
                    tv_percent.text = "正在充电：$percent%"
                    tv_charging_way.text = "充电中"
                } else {
                    tv_percent.text = "正在放电：$percent%"
                    tv_charging_way.text = "放电中"
                }
            })
        }
        loadAd(fl_a_conta)
        iv_back.setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_batter_info
    }

    override fun initView() {
    }

}
