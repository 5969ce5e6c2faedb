/*
 * Shows the result of a cooling run and lowers the stored temperature. When started with
 * from_statu 10, it compares the current time with the stored guide_cool_time. Within 30 minutes
 * of that time it reports that there is nothing to optimise. Otherwise it subtracts a random drop
 * from TempManager's temperature, displays it, and saves the new time.
 */
package com.norrera.rryxiem.cooling

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.mh.battery.sydcgj.R
import com.app.main.base.BaseActivity
import common.temperature.core.TempManager
import common.util.core.ImmersiveHelper
import common.util.core.PrefsUtil
import java.util.Date
import java.util.Random

class CoolingResultActivity : BaseActivity() {

	override fun getLayoutId(): Int {
		return 2131427514
	}

	override fun initView() {

	}

	override fun initStatusBar() {
		super.initStatusBar()
		ImmersionBar.with(this).statusBarDarkFont(false).init()
	}

	override fun initBundleData(bundle: Bundle?) {
		val toolbar = findViewById<RelativeLayout>(R.id.rl_com_title)
		ImmersiveHelper.fitTitleBar(this, toolbar)
		// Defaults to 1 when the extra is missing, so only callers that pass 10 get the result
		// text.
		val fromStatu = intent.getIntExtra("from_statu", 1)
		if (fromStatu == 10) {
			findViewById<TextView>(R.id.tv_common_title).text = "降温结果"
			// 1800_000 ms is 30 minutes.
			if (Date().time - PrefsUtil.getLong("guide_cool_time") < 1800_000) {
				findViewById<TextView>(R.id.tv_finish_context).text =
					"降温已完成"
				findViewById<TextView>(R.id.tv_style_ok).text =
					"暂无优化项目，稍后再来吧"
			} else {
				// The ranges are checked on temperature.toInt(). For example, 35 gives a drop of 1
				// or 2, and 45 gives 4 or 5. Below 30 the drop stays 0, yet "0°C" is still shown
				// and the time is still stored.
				var drop = 0
				if (TempManager.instance.temperature.toInt() in 30..40) {
					drop = 1 + Random().nextInt(2)
				} else if (TempManager.instance.temperature.toInt() > 40) {
					drop = 4 + Random().nextInt(2)
				}
				TempManager.instance.temperature =
					TempManager.instance.temperature - drop
				findViewById<TextView>(R.id.tv_finish_context).text =
					"成功降温了" + drop + "°C"
				findViewById<TextView>(R.id.tv_style_ok).text =
					"降温后等待60s效果将达到最佳哦！"
				// Saving the time sends any repeat run within 30 minutes to the "nothing to do"
				// branch.
				PrefsUtil.put("guide_cool_time", System.currentTimeMillis())
			}

		}
		findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
			finish()
		}

	}

	override fun dispatchKeyEvent(event: KeyEvent): Boolean {
		if (event.keyCode == KeyEvent.KEYCODE_BACK) {
			finish()
			return true
		} else {
			return super.dispatchKeyEvent(event)
		}

	}

}
