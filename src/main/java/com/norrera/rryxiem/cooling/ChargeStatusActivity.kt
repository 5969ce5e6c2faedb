/*
 * Shows a battery screen with the current percentage, an estimated time to full charge or
 * remaining use, a calendar grid of the current month and a banner ad. initBundleData does all the
 * setup: it binds views, starts the two BatteryViewModel observers and builds the day list for the
 * calendar adapter. The observers write into the shared fields: updatePercent stores percent, and
 * updateChargeTime reads that stored value to choose and format the time text through
 * formatDuration.
 */
package com.norrera.rryxiem.cooling

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.battery.model.BatteryInfo
import com.battery.model.ChargeState
import com.calendar.adapter.CalendarDayAdapter
import com.mh.battery.app.R
import com.app.main.base.BaseActivity
import com.presentation.viewmodel.BatteryViewModel

import app.ad.core.loadBannerAd
import common.util.core.ClickUtil
import common.tools.util.CalendarDataHolder
import common.util.core.PrefsUtil
import common.util.core.ImmersiveHelper

import java.util.ArrayList
import java.util.Calendar

class ChargeStatusActivity: BaseActivity() {

    /**
     * Latest connection flag from the charge-state observer; it is assigned but only read inside
     * updateChargeTime.
     */
    private var connected: Boolean = false
    /**
     * Starts at -1 so the first reported percentage differs from it and gets displayed.
     */
    private var percent: Int = -1

    override fun getLayoutId(): Int {
        return 2131427515
    }

    override fun initView() {

    }

    override fun initBundleData(savedInstanceState: Bundle?) {

        //沉浸式状态栏
        val mTopRl = findViewById<ConstraintLayout>(R.id.rl_top)
        ImmersiveHelper.applyStatusBarPadding(this, mTopRl)
        ImmersiveHelper.setDarkStatusBarText(this, false)

        PrefsUtil.put("isFirst1", true)
        PrefsUtil.put("isFirst", true)

        // Scoped to this activity, so the same view model instance is returned across
        // configuration changes.
        val battery = ViewModelProviders.of(this).get(BatteryViewModel::class.java)

        val phoneInfo = findViewById<ImageView>(R.id.iv_phono_info)
                ClickUtil.setOnSingleClick(phoneInfo, object : ClickUtil.OnSingleClickListener{
                    override fun onSingleClick() {
                        startActivity(Intent(this@ChargeStatusActivity, PhoneInfoActivity::class.java))
                    }
                })

        // With the activity as lifecycle owner, both observers receive values only while it is
        // started and are removed when it is destroyed.
        battery.getBatteryInfo().observe(this, Observer { info: BatteryInfo -> updatePercent(info) })
        battery.getChargeState().observe(this, Observer { state: ChargeState -> updateChargeTime(state) })

        //添加广告
        val container = findViewById<FrameLayout>(R.id.fl_a_conta)
        loadBannerAd(container)


        //返回键
        val backBtn = findViewById<ImageView>(R.id.iv_back)
        backBtn.setOnClickListener { v -> onBackClick(v) }

        //初始化日历数据
        val recycleView = findViewById<RecyclerView>(R.id.recycle_view)
        recycleView.setLayoutManager(GridLayoutManager(this, 7))
        val adapter: BaseQuickAdapter<Int, BaseViewHolder> = CalendarDayAdapter()
        recycleView.setAdapter(adapter)

        val calendar = Calendar.getInstance();
        //当前月期
        calendar.setTime(java.util.Date())
        // Calendar.MONTH is zero-based, so the text adds one; the day count is the size of
        // whatever collection CalendarDataHolder returns.
        val month = calendar.get(Calendar.MONTH)
        val monthTv = findViewById<TextView>(R.id.tv_month)
        monthTv.setText(((month) + 1).toString() + "月健康充电"+ CalendarDataHolder.getHealthyChargeDays().size+"天")

        //当前月天数
        val daysInMonth = calendar.getActualMaximum(Calendar.DATE)
        calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE)) //设置为该月第一天
        // DAY_OF_WEEK is 1 for Sunday, so this is 0 for Sunday through 6 for Saturday, matching a
        // Sunday-first seven-column grid.
        val firstDayInWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1 //1号在周几
        val days = ArrayList<Int>()
        // Adds one -1 placeholder for each weekday before the 1st, skipping i = 0. For example, if
        // the 1st is a Wednesday, firstDayInWeek is 3 and the loop adds three blanks.
        for (i in 0..firstDayInWeek) {
            if (i > 0) {
                days.add(-1)
            }
        }
        for (i in 1..daysInMonth) {
            days.add(i)
        }
        // Replaces the adapter's data with the blank cells followed by the day numbers 1 to
        // daysInMonth.
        adapter.setList(days)

    }

    fun onBackClick(view: View) {
        finish()
    }

    private fun updateChargeTime(state: ChargeState) {
        connected = state.isConnected
        // The battery info is observed first, so percent is already set when the charge state
        // arrives. The text is only refreshed on a charge-state change, never by the percent alone.
        if (connected) {
            if (percent == 100) {
                findViewById<TextView>(R.id.tv_time).text = "已充满"
            } else {
                // Each missing percent is counted as 10 minutes, so 40% left gives 400/60 ≈ 6.67
                // hours, shown as "6小时40分钟".
                findViewById<TextView>(R.id.tv_time).text = "预计需要" + formatDuration((100 - percent) * 10f / 60) + "充满"
            }
        } else {
            if (percent == 100) {
                findViewById<TextView>(R.id.tv_time).text = "已充满"
            } else {
                // Remaining use also counts 10 minutes per percent. For example, 35% gives 350/60
                // ≈ 5.83 hours, shown as "5小时50分钟".
                findViewById<TextView>(R.id.tv_time).text = "预计可用" + formatDuration(percent * 10f / 60)
            }
        }
    }

    private fun updatePercent(batteryInfo: BatteryInfo) {
        // Skips the text update when the observer repeats the same percentage.
        if (percent != batteryInfo.percent) {
            percent = batteryInfo.percent
            findViewById<TextView>(R.id.tv_percent).text = "$percent%"
        }
    }

    /**
     * Splits the hours at the whole part and rounds the rest to minutes. For example, 2.25 becomes
     * 2 and 0.25 × 60 = 15, giving "2小时15分钟". Both parts are made non-negative with abs.
     */
    fun formatDuration(hours: Float): String {
        val intHours = hours.toInt()
        return Math.abs(intHours).toString() + "小时" + Math.abs(Math.round((hours - intHours) * 60)) + "分钟"
    }
}
