/*
 * Runs a timed sequence that changes some system display settings, stores flags in preferences,
 * and then moves on to BatteryInfoActivity. initBundleData sets up the title bar and starts an Rx
 * interval that emits ticks 0 through 6, about 800 ms apart, on the main thread. Each tick updates
 * the status text and applies one step, and tick 6 calls startNextActivity. Back key presses are
 * swallowed, so the sequence normally runs to the end. The title back icon can still finish the
 * screen early.
 */
package com.norrera.rryxiem.cooling

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mh.battery.sydcgj.R
import com.app.main.base.BaseActivity
import common.util.core.adjustTop
import common.util.core.ImmersiveHelper
import common.util.core.PrefsUtil
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class CoolingProgressActivity : BaseActivity() {
	override fun getLayoutId(): Int {
		return 2131427541
	}

	override fun initView() {

	}

	override fun initBundleData(bundle: Bundle?) {
		val rlTitle = findViewById<FrameLayout>(R.id.fy_jcz)
		adjustTop(rlTitle)


		val rlAbTitle = findViewById<RelativeLayout>(R.id.rl_com_title)
		//顶部标题栏沉浸
		ImmersiveHelper.setTitleBar(this, rlAbTitle)

		ImmersiveHelper.setDarkMode(this, false)
		findViewById<ImageView>(R.id.iv_com_back).setOnClickListener {
			finish()
		}

		// intervalRange(0, 7, 0, 800) emits 0, 1, …, 6 with the first tick at once, so the handoff
		// fires about 6 × 800 = 4800 ms after start. takeWhile drops ticks once the activity is
		// finishing, for example after the back icon is tapped.
		Observable.intervalRange(0, 7, 0, 800, TimeUnit.MILLISECONDS)
			.hide()
			.observeOn(AndroidSchedulers.mainThread())
			.takeWhile { !isFinishing }
			.subscribe(object : Consumer<Long> {
				override fun accept(t: Long?) {
					Log.e("123:", "==" + t)
					when (t) {
						0L -> {
							findViewById<TextView>(R.id.tv_content).text = "调节息屏时间中…"
							// Writing to Settings.System needs the write-settings permission,
							// which PermissionGuideActivity checks before starting this screen. 15
							// * 1000 sets a 15-second screen-off timeout.
							Settings.System.putInt(
								contentResolver,
								Settings.System.SCREEN_OFF_TIMEOUT,
								15 * 1000
							)

						}

						1L -> {
							findViewById<TextView>(R.id.tv_content).text = "调节亮度模式中…"
							// Manual mode is written before the brightness value so that the fixed
							// level of 63, on the 0–255 scale, is not replaced by automatic
							// brightness.
							Settings.System.putInt(
								contentResolver,
								Settings.System.SCREEN_BRIGHTNESS_MODE,
								Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
							)

							Settings.System.putInt(
								contentResolver,
								Settings.System.SCREEN_BRIGHTNESS,
								63
							)

							PrefsUtil.put("light_level", 0)

						}

						2L -> {
							findViewById<TextView>(R.id.tv_content).text = "关闭屏幕旋转中…"

							Settings.System.putInt(
								contentResolver,
								Settings.System.ACCELEROMETER_ROTATION,
								0
							)
							PrefsUtil.put("screen_rotation", false)


						}
						// Steps 3 to 5 only store preference flags and show text; none of them
						// writes a system setting.
						3L -> {
							findViewById<TextView>(R.id.tv_content).text = "关闭自动同步中…"
							PrefsUtil.put("synchro", false)

						}
						4L -> {
							findViewById<TextView>(R.id.tv_content).text = "关闭触控震动中…"
							PrefsUtil.put("shock", false)
						}
						5L -> {
							findViewById<TextView>(R.id.tv_content).text = "关闭蓝牙中…"
							PrefsUtil.put("bluetooth", false)
						}

						6L -> {
							startNextActivity()
						}


					}

				}

			})
			.isDisposed
	}


	override fun onBackPressed() {
		// Back presses are ignored on this screen
	}


	fun startNextActivity() {
		// Stops a second launch of BatteryInfoActivity if the activity is already finishing.
		if (isFinishing) return

		startActivity(
			Intent(
				this,
				BatteryInfoActivity::class.java
			)
		)
		finish()
	}

	override fun dispatchKeyEvent(event: KeyEvent): Boolean {
		if (event.keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming KEYCODE_BACK here means the key never reaches onBackPressed, so hardware
			// back cannot leave mid-sequence.
			return true
		} else {
			return super.dispatchKeyEvent(event)
		}

	}


}
