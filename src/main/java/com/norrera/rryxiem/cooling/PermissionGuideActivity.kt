/*
 * Entry screen that gets the write-system-settings permission before launching
 * CoolingProgressActivity. A tap on tv_jiance goes through runWithPermission and then
 * checkPermission. If writing is already allowed, checkPermission runs its callback at once;
 * otherwise a confirm dialog opens the system write-settings page with request code 999.
 * onActivityResult checks again and, on success, runs the saved grantCallback, which starts the
 * progress screen and finishes this one.
 */
package com.norrera.rryxiem.cooling

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.mh.battery.sydcgj.R
import com.app.main.base.BaseActivity
import com.core.app.AppContext
import common.util.core.adjustTop
import app.common.ext.runWithPermission
import app.ui.dialog.ConfirmActionDialog
import common.util.core.ClickUtil
import common.util.core.ImmersiveHelper
import common.util.core.PrefsUtil
import common.util.core.ToastUtil

class PermissionGuideActivity : BaseActivity() {

	/**
	 * Holds the callback across the trip to the system settings page; each checkPermission call
	 * replaces it.
	 */
	private var grantCallback: (() -> Unit)? = null

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// 999 matches the request code used in onConfirm; other results are ignored here.
		if (requestCode == 999) {
			if (Settings.System.canWrite(AppContext.context)) {
				grantCallback?.invoke()
			} else {
				ToastUtil.show("此功能需要开启权限才可使用")
			}

		}

	}

	override fun onPause() {
		super.onPause()
		// Sets isFirst every time the screen pauses, including when the user leaves for the
		// settings page.
		PrefsUtil.put("isFirst", true)
	}

	@SuppressLint("CheckResult")
	fun checkPermission(callback: (() -> Unit)?) {
		grantCallback = callback

		if (Settings.System.canWrite(AppContext.context)) {
			callback?.invoke()
		} else {
			// Once isRefuse is true, the user only gets a toast and must grant the permission by
			// hand. This class only reads isRefuse.
			if (PrefsUtil.getBoolean("isRefuse")) {
				ToastUtil.show("请到设置-应用-权限管理中开启修改系统设置权限")
				return
			}

			val dialog = ConfirmActionDialog(this)
			dialog.setOnClickListener(object : ConfirmActionDialog.OnClickListener {
				override fun onConfirm() {
					val intent = Intent(
						Settings.ACTION_MANAGE_WRITE_SETTINGS,
						Uri.parse("package:" + packageName)
					)
					startActivityForResult(intent, 999)
				}

				// Cancelling never starts the settings page, so the stored callback does not run.
				override fun onCancel() {
				}
			})
			dialog.show()

		}
	}

	override fun getLayoutId(): Int {
		return 2131427540
	}

	override fun initView() {

	}

	override fun initBundleData(bundle: Bundle?) {
		val fyLjjc = findViewById<FrameLayout>(R.id.fy_ljjc)
		adjustTop(fyLjjc)
		PrefsUtil.put("isFirst1", true)

		val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
		//顶部标题栏沉浸
		ImmersiveHelper.setTitleBar(this, rlTop)
		//初始化沉浸式
		ImmersiveHelper.applyStatusBar(this)
		findViewById<ImageView>(R.id.iv_back).setOnClickListener {
			finish()
		}

		val tvJiance = findViewById<TextView>(R.id.tv_jiance)

		ClickUtil.click(tvJiance, object : ClickUtil.Listener {
			override fun onClick() {
				runWithPermission(this@PermissionGuideActivity) {
					checkPermission {
						startActivity(
							Intent(
								this@PermissionGuideActivity,
								CoolingProgressActivity::class.java
							)
						)
						finish()
					}
				}


			}
		})
	}
}
