/*
 * Offers five delay choices of 5, 10, 20, 30 and 40 seconds in a list that does not scroll, and
 * returns the chosen one straight away. initBundleData marks the value passed in the "time" extra
 * as selected and connects the list to TimeAdapter. A tap marks only the tapped row and finishes
 * with result code 102, carrying the seconds under "selectTime". Back finishes without setting a
 * result, and initView shows an ad in its container.
 */
package com.norrera.rryxiem.callsettings

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.mh.battery.sydcgj.R
import com.app.main.base.BaseActivity

import app.ad.core.showAd
import common.util.core.PrefsUtil
import common.util.core.ImmersiveHelper
import common.data.core.model.TimeItem

class TimeSelectActivity : BaseActivity() {
    /**
     * Each entry holds a number of seconds, and the caller receives that value itself rather than
     * the row's position.
     */
    private lateinit var timeList: ArrayList<TimeItem>
    private var timeAdapter: TimeAdapter? = null

    override fun initView() {
        val ad = findViewById<FrameLayout>(R.id.fl_a_container)
        showAd(ad)
    }

    fun onBackClick(view: View?) {
        finish()
    }

    // Selecting a time returns it to the caller right away
    fun onTimeItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Because every flag is cleared first, the toggle below always ends true and leaves
        // exactly one row checked before the screen closes.
        for (f in timeList) {
            f.isSelected = false
        }
        timeList[position].isSelected = !timeList[position].isSelected
        timeAdapter?.notifyDataSetChanged()
        val returnIntent = Intent()
        // For example, tapping position 2 returns 20.
        returnIntent.putExtra("selectTime", timeList[position].time)
        setResult(102, returnIntent)
        finish()
    }

    override fun initBundleData(savedInstanceState: Bundle?) {
        // These are the same two preference flags that StyleSelectActivity sets.
        PrefsUtil.put("isFirst4", true)
        PrefsUtil.put("isFirst", true)
        ImmersiveHelper.adjustTop(this, findViewById<RelativeLayout>(R.id.rl_time_top))
        ImmersiveHelper.setLightStatusBar(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { v: View -> onBackClick(v) }
        // A missing extra gives 0, and 0 or any other value outside the five choices leaves every
        // row unchecked.
        val selectedTime = intent.getIntExtra("time", 0)
        timeList = arrayListOf(
            TimeItem(5, selectedTime == 5),
            TimeItem(10, selectedTime == 10),
            TimeItem(20, selectedTime == 20),
            TimeItem(30, selectedTime == 30),
            TimeItem(40, selectedTime == 40)
        )
        val timeLayoutManager: LinearLayoutManager = object : LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        ) {
            // Scrolling is turned off so the five rows stay fixed in place.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        val timeRecyclerView = findViewById<RecyclerView>(R.id.rcv_time_item)
        timeRecyclerView.layoutManager = timeLayoutManager
        timeAdapter = TimeAdapter()
        timeRecyclerView.adapter = timeAdapter
        timeAdapter?.setNewInstance(timeList)
        timeAdapter?.setOnItemClickListener { adapter, view, position ->
            onTimeItemClick(
                adapter,
                view,
                position
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_time_call
    }
}
