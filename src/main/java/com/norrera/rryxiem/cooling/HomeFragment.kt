/*
 * Builds the home screen: it pads the top bar for the system inset, observes battery data from a
 * view model, and wires buttons that each open another screen through the host activity's
 * withPermission block. While the charger is connected, each charge-state update stores the
 * current time and battery percent in CalendarDataHolder. A stored flag links initView and
 * onResume. initView sets the flag, and the next onResume clears it and loads an ad into the
 * container, so the ad loads on the first resume after the flag is set, not on every resume.
 */
package com.norrera.rryxiem.cooling

import android.graphics.Paint
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProviders
import com.battery.model.BatteryInfo
import com.battery.model.ChargeState
import com.mh.battery.sydcgj.R
import com.app.main.base.BaseFragment
import com.norrera.rryxiem.feedback.SettingsActivity
import com.presentation.viewmodel.BatteryViewModel
import app.ad.core.loadAd
import app.common.ext.withPermission
import common.tools.util.CalendarDataHolder
import common.util.core.ClickUtil
import common.util.core.ImmersiveHelper
import common.util.core.PrefsUtil
import app.feature.common.navigation.Navigator
import com.norrera.rryxiem.cookbook.CookbookActivity
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return 2131427488
    }

    override fun initData() {

    }

    override fun initView() {
        // Arms the one-shot ad load that onResume performs. This runs on every view creation, so a
        // recreated view arms it again.
        PrefsUtil.putBoolean("isFirst1",true)
        val activity = requireActivity()
        val layout = requireView().findViewById<RelativeLayout>(R.id.rl_main_top)
        ImmersiveHelper.applyTopInset(activity, layout)
        // Scoped to the fragment rather than the view, so the view model and its live data survive
        // view recreation while the observers below are re-added for each view.
        val viewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        // The view is the lifecycle owner: initView runs for each new view, and the old view's
        // observers go with it.
        viewModel.chargeState.observe(viewLifecycleOwner) { state ->
            recordBattery(state)
        }
        viewModel.batteryInfo.observe(viewLifecycleOwner) { batteryInfo ->
            onDataLoaded(batteryInfo)
        }
        // The record link opens a fixed web page with a title through Navigator, inside the same
        // permission wrapper as the buttons.
        val recordLink = requireView().findViewById<AppCompatTextView>(R.id.tv_ba)
        ClickUtil.setOnClick(recordLink, object : ClickUtil.OnClickListener {
            override fun onClick() {
                requireActivity().withPermission {
                    Navigator.openWebPage(requireActivity(), "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案")
                }
            }
        })
        // This is the same view as recordLink, looked up again only to underline its text.
        val textView = requireView().findViewById<AppCompatTextView>(R.id.tv_ba)
        textView.paint.flags = Paint.UNDERLINE_TEXT_FLAG

        // Each button from here on follows one pattern: a click runs withPermission on the host
        // activity, and only the lambda passed to it starts the target activity with Anko's
        // startActivity.
        val settingsButton = requireView().findViewById<AppCompatImageView>(R.id.im_setting)
        ClickUtil.setOnClick(settingsButton, object : ClickUtil.OnClickListener {
            override fun onClick() {
                requireActivity().withPermission {
                    startActivity<SettingsActivity>()
                }
            }
        })

        val wishButton = requireView().findViewById<AppCompatTextView>(R.id.tv_wish)
        ClickUtil.setOnClick(wishButton, object : ClickUtil.OnClickListener {
            override fun onClick() {
                requireActivity().withPermission {
                    startActivity<CookbookActivity>()
                }
            }
        })

        val coolingButton = requireView().findViewById<AppCompatImageView>(R.id.im_fun_wdgj)
        ClickUtil.setOnClick(coolingButton, object : ClickUtil.OnClickListener {
            override fun onClick() {
                requireActivity().withPermission {
                    startActivity<CoolingGuideActivity>()
                }
            }
        })

        val drainScanButton = requireView().findViewById<AppCompatImageView>(R.id.im_fun_hdjc)
        ClickUtil.setOnClick(drainScanButton, object : ClickUtil.OnClickListener {
            override fun onClick() {
                requireActivity().withPermission {
                    startActivity<BatteryAppScanActivity>()
                }
            }
        })

        val bmiButton = requireView().findViewById<AppCompatImageView>(R.id.im_fun_bmi)
        ClickUtil.setOnClick(bmiButton, object : ClickUtil.OnClickListener {
            override fun onClick() {
                requireActivity().withPermission {
                    startActivity<BmiActivity>()
                }
            }
        })

        val chargeRecordButton = requireView().findViewById<AppCompatImageView>(R.id.im_fun_cdjl)
        ClickUtil.setOnClick(chargeRecordButton, object : ClickUtil.OnClickListener {
            override fun onClick() {
                requireActivity().withPermission {
                    startActivity<ChargeStatusActivity>()
                }
            }
        })

        val phoneInfoButton = requireView().findViewById<AppCompatImageView>(R.id.im_fun_sjxx)
        ClickUtil.setOnClick(phoneInfoButton, object : ClickUtil.OnClickListener {
            override fun onClick() {
                requireActivity().withPermission {
                    startActivity<PhoneInfoActivity>()
                }
            }
        })

    }

    /**
     * 处理数据加载完成后的业务逻辑，在主线程执行
     */
    private fun onDataLoaded(data: BatteryInfo) {
    }

    override fun onResume() {
        super.onResume()

        // True only if initView has set the flag since this branch last ran. Clearing the flag
        // before loading stops later resumes from loading another ad.
        val isFirst = PrefsUtil.getBoolean("isFirst1")
        if (isFirst){
            PrefsUtil.putBoolean("isFirst1",false)
            loadAd(requireActivity(),requireView().findViewById<FrameLayout>(R.id.fl_container))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs for each charge state the view model emits while the view is alive. Only connected
     * states are recorded. For example, with the charger in at 80 percent, it saves the current
     * epoch milliseconds together with 80. A disconnected state writes nothing.
     */
    private fun recordBattery(state: ChargeState) {
        val isCharging = state.isConnected
        if (isCharging) {
            val currentLevel = state.percent
            CalendarDataHolder.save(System.currentTimeMillis(),currentLevel)
        }
    }
}
