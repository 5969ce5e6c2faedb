/*
 * Builds the settings screen: it shows the app version, a banner and a login header, and it wires
 * each row to a page, a web view, an update check or an account action. All setup happens in
 * initBundleData, while initView only binds the back arrow. The update check sends a ConfigRequest
 * through the view model, and observeViewModel later receives the answer and decides between an
 * update dialog and a toast. Account cancellation and consent revocation both end by posting
 * exitRunnable with a 3000 ms delay, which clears the stored login and closes the task. Login goes
 * out through request code 100, and onActivityResult refreshes the header when LoginActivity
 * returns result 200.
 */
package com.norrera.rryxiem.feedback

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatTextView

import com.daljnzsj.axhj.ConfigRequest
import com.daljnzsj.axhj.VersionConfig
import com.auth.sms.LoginActivity
import com.mh.battery.sydcgj.R
import com.norrera.rryxiem.billdetail.model.TaggedData
import com.app.main.base.BaseVmActivity
import com.settings.viewmodel.SettingsViewModel

import lib.dialog.widget.UpdateDialog
import app.ui.dialog.CancelAccountDialog
import app.ui.dialog.RevokeConsentDialog
import lib.util.helper.AppInfo
import support.util.common.ChannelUtil
import common.util.core.ClickUtil
import lib.util.helper.VersionUtil
import common.util.core.ImmersiveHelper
import common.util.core.PrefsUtil
import common.util.core.ToastUtil
import lib.util.helper.UserRepository
import app.feature.common.navigation.Navigator
import lib.store.state.LoginState
import lib.store.state.SwitchStore
import app.common.ext.isLoggedIn
import app.common.ext.maskPhone
import app.common.ext.runIfAllowed
import app.ad.core.showBanner

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent

/**
 * Dialog fields start null and are created on first use, then reused for later clicks, so each one
 * keeps a single instance for the activity's lifetime.
 */
class SettingsActivity : BaseVmActivity<SettingsViewModel>() {
    /**
     * First step of account cancellation, built with 0; confirming it opens cancelAccountDialog.
     */
    private var cancelAccountTipDialog: CancelAccountDialog? = null
    private var updateDialog: UpdateDialog? = null
    /**
     * Second step of account cancellation, built with 1 inside showCancelAccountDialog.
     */
    private var cancelAccountDialog: CancelAccountDialog? = null
    private var agreementDialog: RevokeConsentDialog? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Carries exitRunnable for both the cancellation and the revocation confirms, each posted with
     * a 3000 ms delay.
     */
    private var exitHandler = Handler(Looper.getMainLooper())

    // Runs after the exit delay: drops the login state and the stored user data, then leaves the app
    private val exitRunnable = Runnable {
        // Clearing this handler's queue first drops any second copy of this runnable posted by a
        // repeated confirm within the delay, so the cleanup and finishAffinity run once.
        exitHandler.removeCallbacksAndMessages(null)

        // These three preference keys are the same ones the logout button clears, but this path
        // also resets LoginState and UserRepository, which plain logout leaves alone.
        LoginState.setLoggedIn(false)
        PrefsUtil.put(
            "login_token", ""
        )
        PrefsUtil.put(
            "is_login", false
        )
        PrefsUtil.put(
            "login_phone", ""
        )
        UserRepository.getInstance().clear()
        // The header is refreshed before finishAffinity closes this activity and the ones below it
        // in the task.
        updateLoginViews()
        finishAffinity()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_setting
    }

    override fun createViewModel(): SettingsViewModel {
        return getViewModel<SettingsViewModel>()
    }

    /**
     * Only the back arrow is bound here; every other view is set up in initBundleData.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun initView() {
        findViewById<ImageView>(
            R.id.iv_pro_back
        ).setOnClickListener { onBackClicked(it) }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        try {
            super.onActivityResult(
                requestCode, resultCode, data
            )
            // 100 is the request code both login entry points use; only the pair 100/200 refreshes
            // the header, and any other result is ignored. Any exception from super or the refresh
            // is caught and dropped, so the screen stays open.
            if (requestCode == 100 && resultCode == 200) {
                updateLoginViews()
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops whatever is still queued on handler once the screen is destroyed.
        handler.removeCallbacksAndMessages(
            null
        )
    }

    override fun onPause() {
        super.onPause()
        // Each pause writes "isFirst" as true, while initBundleData writes "isFirst1"; neither
        // flag is read in this class.
        PrefsUtil.put(
            "isFirst", true
        )
    }

    override fun initBundleData(bundle: Bundle?) {
        PrefsUtil.put(
            "isFirst1", true
        )
        // The top bar's padding is adjusted through ImmersiveHelper before the rest of the screen
        // is filled in.
        val topLayout = findViewById<RelativeLayout>(
            R.id.rl_pro_top
        )
        ImmersiveHelper.applyTopPadding(
            this, topLayout
        )
        showBanner(
            findViewById<FrameLayout>(
                R.id.fl_g_a
            )
        )
        // The label prefixes the version name, so a versionName of "1.2.0" shows as "V 1.2.0".
        findViewById<TextView>(
            R.id.tv_version
        ).text = "V " + AppInfo.versionName()
        // This row is hidden on every launch and no code here shows it again.
        findViewById<RelativeLayout>(
            R.id.rl_pro
        ).visibility = View.GONE
        // Runs before the row bindings, so the header already matches the current login state when
        // the rows appear.
        initLoginViews()
        // Every row goes through ClickUtil.bindClick and then runIfAllowed, so its action,
        // including the analytics event, runs only when runIfAllowed lets it through.
        ClickUtil.bindClick(
            findViewById<RelativeLayout>(
                R.id.rl_about
            ), object : ClickUtil.OnClickListener {
                override fun onClick() {
                    runIfAllowed(this@SettingsActivity) {
                        MobclickAgent.onEvent(
                            this@SettingsActivity, "gywm"
                        )
                        this@SettingsActivity.startActivity<AboutActivity>()
                    }
                }
            })

        // Web rows pass Navigator a page type key and the title shown on the opened page.
        ClickUtil.bindClick(
            findViewById<RelativeLayout>(
                R.id.rl_ys
            ), object : ClickUtil.OnClickListener {
                override fun onClick() {
                    runIfAllowed(this@SettingsActivity) {
                        Navigator.openWebPageWithType(
                            this@SettingsActivity, "privacy_agreement", "隐私政策"
                        )
                    }
                }
            }
        )

        ClickUtil.bindClick(
            findViewById<RelativeLayout>(
                R.id.rl_user
            ), object : ClickUtil.OnClickListener {
                override fun onClick() {
                    runIfAllowed(this@SettingsActivity) {
                        Navigator.openWebPageWithType(
                            this@SettingsActivity, "user_agreement", "用户协议"
                        )
                    }
                }
            })

        ClickUtil.bindClick(
            findViewById<RelativeLayout>(
                R.id.rl_fb
            ), object : ClickUtil.OnClickListener {
                override fun onClick() {
                    runIfAllowed(this@SettingsActivity) {
                        MobclickAgent.onEvent(
                            this@SettingsActivity, "yjfk"
                        )
                        this@SettingsActivity.startActivity<FeedbackActivity>()
                    }
                }
            })

        // The request carries the fixed app source, the channel read by ChannelUtil and the config
        // key; its answer arrives through configLiveData in observeViewModel, not here.
        ClickUtil.bindClick(
            findViewById<RelativeLayout>(
                R.id.rl_update
            ), object : ClickUtil.OnClickListener {
                override fun onClick() {
                    runIfAllowed(this@SettingsActivity) {
                        MobclickAgent.onEvent(
                            this@SettingsActivity, "jcgx"
                        )
                        val configRequest = ConfigRequest()
                        configRequest.setAppSource(
                            "sydcgj"
                        )
                        configRequest.setChannelName(
                            ChannelUtil.getChannel(
                                this@SettingsActivity
                            )
                        )
                        configRequest.setConfigKey(
                            "version_message_info"
                        )
                        mViewModel.fetchConfig(
                            configRequest
                        )
                    }
                }
            })

        ClickUtil.bindClick(
            findViewById<RelativeLayout>(
                R.id.rl_sdk
            ), object : ClickUtil.OnClickListener {
                override fun onClick() {
                    runIfAllowed(this@SettingsActivity) {
                        Navigator.openWebPageWithType(
                            this@SettingsActivity, "sdk_list_agreement", "第三方SDK列表"
                        )
                    }
                }
            })

        ClickUtil.bindClick(
            findViewById<RelativeLayout>(
                R.id.rl_detailed
            ), object : ClickUtil.OnClickListener {
                override fun onClick() {
                    runIfAllowed(this@SettingsActivity) {
                        Navigator.openWebPageWithType(
                            this@SettingsActivity, "detailed_list_agreement", "收集个人信息明示清单"
                        )
                    }
                }
            })

        // Two-step flow: the tip dialog's confirm calls showCancelAccountDialog, and only that
        // second dialog's confirm schedules the exit.
        ClickUtil.bindClick(
            findViewById<RelativeLayout>(
                R.id.rl_delete
            ), object : ClickUtil.OnClickListener {
                override fun onClick() {
                    runIfAllowed(this@SettingsActivity) {
                        // The dialog is built once and reused, but the listener is set again on
                        // each click; the 0 passed here marks it apart from the second
                        // CancelAccountDialog built with 1.
                        if (cancelAccountTipDialog == null) {
                            cancelAccountTipDialog = CancelAccountDialog(
                                this@SettingsActivity, 0
                            )
                        }
                        if (cancelAccountTipDialog != null) {
                            cancelAccountTipDialog!!.setOnClickListener(
                                object : CancelAccountDialog.OnClickListener {
                                    override fun onConfirm() {
                                        showCancelAccountDialog()
                                    }
                                }
                            )
                            cancelAccountTipDialog!!.show()
                        }
                    }
                }
            })

        // Confirming revocation shows a toast and posts exitRunnable, so the stored login is
        // cleared and the app closes about 3 s later.
        ClickUtil.bindClick(
            findViewById<RelativeLayout>(
                R.id.rl_delete_user
            ), object : ClickUtil.OnClickListener {
                override fun onClick() {
                    runIfAllowed(this@SettingsActivity) {
                        if (agreementDialog == null) {
                            agreementDialog = RevokeConsentDialog(
                                this@SettingsActivity
                            )
                        }
                        if (agreementDialog != null) {
                            agreementDialog!!.setListener(
                                object : RevokeConsentDialog.OnConfirmListener {
                                    override fun onConfirm() {
                                        Toast.makeText(
                                            this@SettingsActivity,
                                            "已撤销协议，3s后将自动退出应用",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        exitHandler.postDelayed(
                                            exitRunnable, 3000
                                        )
                                    }
                                }
                            )
                            agreementDialog!!.show()
                        }
                    }
                }
            })

        // The stored state is applied before the listener is attached, so setting it here does not
        // call onSwitchChanged or write the same value back to SwitchStore.
        findViewById<CheckBox>(
            R.id.cb_switch
        ).isChecked = SwitchStore.getInstance()
            .isEnabled()
        findViewById<CheckBox>(
            R.id.cb_switch
        ).setOnCheckedChangeListener(
            { buttonView: CompoundButton?, isChecked: Boolean ->
                onSwitchChanged(
                    buttonView, isChecked
                )
            })

        // Adds underline to the existing paint flags.
        findViewById<AppCompatTextView>(
            R.id.tv_ba
        ).paint.flags =
            findViewById<AppCompatTextView>(R.id.tv_ba).paint.flags or Paint.UNDERLINE_TEXT_FLAG

        // Opens a fixed web page with its own title, behind the same runIfAllowed gate as the
        // rows.
        ClickUtil.bindClick(
            findViewById<AppCompatTextView>(
                R.id.tv_ba
            ), object : ClickUtil.OnClickListener {
                override fun onClick() {
                    runIfAllowed(this@SettingsActivity) {
                        Navigator.openWebPage(
                            this@SettingsActivity,
                            "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案"
                        )
                    }
                }
            })
    }

    /**
     * The response body is parsed before its status is checked. Status 1 with a newer versionId
     * opens the update dialog, and status 1 with a version that is not newer shows the
     * latest-version toast. Status 1 with a null config or versionId shows nothing. Any other
     * status shows the latest-version toast.
     */
    override fun observeViewModel() {
        if (mViewModel != null) {
            mViewModel.configLiveData().observe(
                this@SettingsActivity
            ) { response ->
                val config: VersionConfig? =
                    Gson().fromJson(
                        response.getConfigValue(),
                        VersionConfig::class
                            .java
                    )
                if (response.getStatus() == 1) {
                    if (config != null && config.versionId != null) {
                        // VersionUtil.isNewer compares the installed version name with the remote
                        // versionId; only a newer remote version leads to the dialog.
                        if (VersionUtil
                                .isNewer(
                                    AppInfo.versionName(),
                                    config.versionId!!
                                )
                        ) {
                            // Only versionId is checked for null; the body, download URL and
                            // mustUpdate flag are unwrapped with !!, so the config must carry all
                            // of them. Each newer response builds a fresh dialog and replaces the
                            // field.
                            updateDialog =
                                UpdateDialog(
                                    this@SettingsActivity,
                                    config.versionId!!,
                                    config.versionBody!!,
                                    config.downloadUrl!!,
                                    config.mustUpdate!!
                                )
                            updateDialog!!.show()
                        } else {
                            ToastUtil.show(
                                "您已是最新版本"
                            )
                        }
                    }
                } else {
                    ToastUtil.show(
                        "您已是最新版本"
                    )
                }
            }
        }
    }

    /**
     * Public second step of cancellation, reached from the tip dialog's confirm. The listener is
     * set again on every call before show, so the reused dialog always posts exitRunnable from
     * this activity.
     */
    fun showCancelAccountDialog() {
        if (cancelAccountDialog == null) {
            cancelAccountDialog =
                CancelAccountDialog(
                    this@SettingsActivity, 1
                )
        }
        cancelAccountDialog!!.setOnClickListener(
            object : CancelAccountDialog.OnClickListener {
                override fun onConfirm() {
                    Toast.makeText(
                        this@SettingsActivity,
                        "已注销，3s后将自动退出应用",
                        Toast.LENGTH_SHORT
                    ).show()
                    exitHandler.postDelayed(
                        exitRunnable, 3000
                    )
                }
            }
        )
        cancelAccountDialog!!.show()
    }

    /**
     * Refreshes the header once, then binds the logout text and the avatar, which both launch
     * LoginActivity with request code 100 when nobody is logged in.
     */
    private fun initLoginViews() {
        updateLoginViews()
        ClickUtil.bindClick(
            findViewById<AppCompatTextView>(
                R.id.tv_logout
            ), object : ClickUtil.OnClickListener {
                override fun onClick() {
                    // Logged in: clear the stored session, refresh the header and post
                    // TaggedData(-1) so other listeners see the logout. Logged out: open login with
                    // request code 100, matched in onActivityResult.
                    if (isLoggedIn()) {
                        PrefsUtil.put(
                            "is_login", false
                        )
                        PrefsUtil.put(
                            "login_token", ""
                        )
                        PrefsUtil.put(
                            "login_phone", ""
                        )
                        updateLoginViews()
                        EventBus.getDefault().post(
                            TaggedData(-1)
                        )
                    } else {
                        startActivityForResult(
                            Intent(
                                this@SettingsActivity, LoginActivity::class
                                    .java
                            ), 100
                        )
                    }
                }
            })
        // A tap on the avatar while logged in does nothing; only a logged-out tap opens login.
        ClickUtil.bindClick(
            findViewById<ImageView>(
                R.id.im_photo
            ), object : ClickUtil.OnClickListener {
                override fun onClick() {
                    if (!isLoggedIn()) {
                        startActivityForResult(
                            Intent(
                                this@SettingsActivity, LoginActivity::class
                                    .java
                            ), 100
                        )
                    }
                }
            })
    }

    /**
     * Keeps the logout text and the phone label in step with isLoggedIn. If a user is logged in
     * but the stored phone is empty, the phone label is left with whatever text it already had,
     * such as the placeholder.
     */
    private fun updateLoginViews() {
        if (isLoggedIn()) {
            findViewById<AppCompatTextView>(
                R.id.tv_logout
            ).visibility = View.VISIBLE
            if (!TextUtils.isEmpty(
                    PrefsUtil.getString(
                        "login_phone"
                    )
                )
            ) {
                findViewById<TextView>(
                    R.id.tv_phone
                ).text = maskPhone(
                    PrefsUtil.getString(
                        "login_phone"
                    )
                )
            }
        } else {
            findViewById<TextView>(
                R.id.tv_phone
            ).text = "点击头像登录"
            findViewById<AppCompatTextView>(
                R.id.tv_logout
            ).visibility = View.GONE
        }
    }

    /**
     * The new checked state is saved only if runIfAllowed runs the block; otherwise the checkbox
     * shows the new state while SwitchStore keeps the old one.
     */
    private fun onSwitchChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        runIfAllowed(
            this@SettingsActivity
        ) {
            SwitchStore.getInstance()
                .setEnabled(isChecked)
        }
    }

    /**
     * Closes only this activity, unlike exitRunnable, which finishes the whole task.
     */
    private fun onBackClicked(view: View?) {
        finish()
    }
}
