/*
 * Shows a splash screen that waits for stored agreement consent, then plays a Lottie animation and
 * opens MainActivity after three seconds. initBundleData starts the agreement URL fetch and the
 * consent check. Consent, either already stored or granted through PermissionUtil, leads to
 * runSplashSequence, which sends the token request and posts launchTask. Network calls run on IO
 * coroutines, write results to PrefsUtil and swallow any exception, so navigation never waits on
 * them. canJump lets navigateToMain run its body at most once.
 */
package com.mh.battery.sydcgj.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.mh.battery.sydcgj.R
import com.app.main.MainActivity
import com.app.main.base.BaseActivity
import com.core.app.AppContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import common.network.core.ApiClient
import support.util.common.ChannelUtil
import common.util.core.DeviceUtil
import common.util.core.PrefsUtil
import support.agreement.common.AgreementStore
import support.dialog.common.common.common.common.PermissionUtil

class SplashActivity : BaseActivity() {
    /**
     * Tab index read from the launching intent in runSplashSequence and passed on to MainActivity
     * as "index", defaulting to 0.
     */
    private var launchIndex = 0
    private val delayHandler = Handler()
    /**
     * Reads launchIndex when it runs, not when it is created, so the value set in
     * runSplashSequence is the one passed on.
     */
    private val launchTask = Runnable { navigateToMain(launchIndex) }
    private val uiHandler = Handler(Looper.getMainLooper())
    var canJump = true
    override fun getLayoutId(): Int {
        return R.layout.splash_activity
    }

    private fun getToken() {
        val m: MutableMap<String, Any> = LinkedHashMap()
        m["appSource"] = "sydcgj"
        m["reqimei"] = DeviceUtil.getUniqueDeviceId()
        // The saved token is sent only when present; a non-200 code or null data leaves the stored
        // token as it was.
        if (!PrefsUtil.getString("login_token").isNullOrEmpty()) {
            m["token"] = PrefsUtil.getString("login_token")
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val resp = ApiClient(1).create().registerOrGetTourist(m, DeviceUtil.getUniqueDeviceId())
                if (resp.code == 200 && resp.data != null) {
                    PrefsUtil.put("login_token", resp.data.token)
                }
            } catch (_: Exception) {}
        }
    }

    private fun navigateToMain(launchIndex: Int) {
        // Cleared before starting MainActivity, so a second call does nothing.
        if (canJump) {
            canJump = false
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("tag", "splash")
            intent.putExtra("index", launchIndex)
            intent.putExtra("fromTag", 1)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }
    }

    private fun getAgreementList() {
        val channel = ChannelUtil.getChannel(this)
        // Baidu channel builds use fixed agreement pages instead of fetching them
        if (channel.contains("baidu")) {
            PrefsUtil.put("privacy_agreement", "https://h5.protocol.example/protocol-config/sydcgj/38ee9a4a757649368c4f3161511c6111.html")
            PrefsUtil.put("user_agreement", "https://h5.protocol.example/protocol-config/sydcgj/64baf4f8808f42588fa0fffd0c4846f4.html")
            PrefsUtil.put("sdk_list_agreement", "https://h5.protocol.example/protocol-config/sydcgj/422d7ea39afe448898c771c2d5652ef5.html")
            PrefsUtil.put("detailed_list_agreement", "https://h5.protocol.example/protocol-config/sydcgj/30e43258fc7541edb9b37721a28d9364.html")
            return
        }
        // Any failure keeps the URLs stored earlier.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val resp = ApiClient(1).create().getConfig()
                if (resp.code == 200 && resp.data != null) {
                    for (item in resp.data) {
                        if (item == null) continue
                        // Only types 1, 2, 7 and 8 are stored, each overwriting its key; other
                        // types are ignored.
                        when (item.protocolType) {
                            1 -> PrefsUtil.put("privacy_agreement", item.protocolUrl)
                            2 -> PrefsUtil.put("user_agreement", item.protocolUrl)
                            7 -> PrefsUtil.put("sdk_list_agreement", item.protocolUrl)
                            8 -> PrefsUtil.put("detailed_list_agreement", item.protocolUrl)
                        }
                    }
                }
            } catch (_: Exception) {}
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending 3000 ms launch task, so a destroyed splash never starts
        // MainActivity.
        delayHandler.removeCallbacks(launchTask)
        uiHandler.removeCallbacksAndMessages(null)
    }

    override fun initView() {}
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back presses are consumed, so the splash cannot be left by going back.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) return true
        return super.onKeyDown(keyCode, event)
    }

    private fun checkPrivacyAndStart() {
        if (AgreementStore.isAgreed()) {
            startSplash()
        } else {
            // Denial finishes the activity without navigating. Granting stores consent and starts
            // the SDKs before the splash sequence.
            PermissionUtil.request(this, object : PermissionUtil.Callback {
                override fun onGranted() {
                    AgreementStore.setAgreed(true)
                    AppContext.getInstance().startSdks()
                    startSplash()
                }

                override fun onDenied() {
                    finish()
                }
            })
        }
    }

    override fun initBundleData(bundle: Bundle?) {
        // The URL fetch starts before the consent check and does not depend on its outcome.
        getAgreementList()
        checkPrivacyAndStart()
    }

    @SuppressLint("CheckResult")
    private fun startSplash() {
        runSplashSequence()
    }

    private fun runSplashSequence() {
        getToken()
        (findViewById<View>(R.id.ll_ani) as LottieAnimationView).visibility = View.VISIBLE
        (findViewById<View>(R.id.ll_ani) as LottieAnimationView).playAnimation()
        launchIndex = intent.getIntExtra("index", 0)
        // If the intent carries index 2, MainActivity opens with index 2 after 3000 ms, unless
        // onDestroy runs first.
        delayHandler.postDelayed(launchTask, 3000)
    }
}
