/*
 * Runs a phone-number and SMS-code login screen. The get-code button checks the network and the
 * phone number, asks the view model for a code and starts a 60-second handler countdown that
 * blocks resending. The login button checks the agreement box, the phone number, a 4-character
 * code and the network, then either logs in at once or first fetches a token when none is stored.
 * The "login_token" preference is shared: both request builders read it, and both fetchToken and a
 * successful login write it. EventBus registration starts in initBundleData and ends in onDestroy.
 */
package com.auth.sms

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import common.network.core.ApiClient
import app.feature.common.navigation.Navigator
import app.common.ext.isValidPhone
import common.util.core.ClickUtil
import common.util.core.DeviceUtil
import common.util.core.NetworkUtil
import common.util.core.PrefsUtil
import common.util.core.ImmersiveHelper
import common.util.core.ToastUtil
import com.app.main.base.BaseVmActivity
import com.norrera.rryxiem.billdetail.model.TaggedData
import com.mh.battery.sydcgj.R
import com.common.span.AgreementText

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LoginActivity : BaseVmActivity<LoginViewModel>() {

    /**
     * Message code for the countdown ticks; handleMessage ignores messages with any other what
     * value.
     */
    val countdownWhat = 1
    /**
     * Seconds left before resending is allowed; the get-code click sets it back to 60 before each
     * send.
     */
    var countdownSeconds = 60
    /**
     * Read by the get-code click; the handler sets it false while the countdown is above zero and
     * true when it ends.
     */
    var smsEnabled = true

    // Counts down the SMS resend timer once per second
    private val countdownHandler = object : Handler(Looper.getMainLooper()) {
        // Each tick subtracts first, so a start at 60 shows "59s" right away, then one second less
        // per tick. The 60th tick reaches 0 and restores the green label.
        override fun handleMessage(msg: Message) {
            if (msg.what == countdownWhat) {
                countdownSeconds -= 1
                if (countdownSeconds > 0) {
                    smsEnabled = false
                    sendEmptyMessageDelayed(countdownWhat, 1000)
                    findViewById<TextView>(R.id.tv_get_sms).text = "重新获取（${countdownSeconds}s）"
                    findViewById<TextView>(R.id.tv_get_sms)
                        .setTextColor(Color.parseColor("#999999"))
                } else {
                    smsEnabled = true
                    // Clears any queued tick so the countdown stops at zero and does not go
                    // negative.
                    removeCallbacksAndMessages(null)
                    findViewById<TextView>(R.id.tv_get_sms).text = "重新获取"
                    findViewById<TextView>(R.id.tv_get_sms)
                        .setTextColor(Color.parseColor("#10D893"))
                }
            }
        }
    }


    override fun createViewModel(): LoginViewModel =
        getViewModel()

    override fun getLayoutId(): Int = 2131427371

    /**
     * Registers with EventBus here; onDestroy unregisters, so the two calls stay paired over the
     * screen's lifetime.
     */
    override fun initBundleData(savedInstanceState: Bundle?) {
        ImmersiveHelper.addTopPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        ImmersiveHelper.setStatusBar(this)
        EventBus.getDefault().register(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // The box starts unchecked, so checkAgreement refuses login until the user taps it.
        findViewById<ImageView>(R.id.iv_select_agree).isSelected = false
        // Builds one text view from plain pieces and two styled, clickable pieces; each click
        // opens a web page with its own type key and title.
        AgreementText.from(findViewById(R.id.tv_agreement))
            .append("登录即表示同意")
            .append("《用户协议》")
            .setForegroundColor(Color.parseColor("#FF7C14"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Navigator.openWebPageWithType(
                        this@LoginActivity, "user_agreement", "用户协议"
                    )
                }
                override fun updateDrawState(ds: android.text.TextPaint) {
                    super.updateDrawState(ds)
                    // Set after super, so this colour replaces the default link colour;
                    // underlining is also turned off.
                    ds.color = resources.getColor(2131034159)
                    ds.isUnderlineText = false
                }
            })
            .append("和")
            .append("《隐私政策》")
            .setForegroundColor(Color.parseColor("#FF7C14"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Navigator.openWebPageWithType(
                        this@LoginActivity, "privacy_agreement", "隐私政策"
                    )
                }
                override fun updateDrawState(ds: android.text.TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(2131034159)
                    ds.isUnderlineText = false
                }
            })
            .create()

        // Flips the checkbox state; checkAgreement reads this same selected flag.
        findViewById<ImageView>(R.id.iv_select_agree).setOnClickListener {
            val selected = findViewById<ImageView>(R.id.iv_select_agree).isSelected
            findViewById<ImageView>(R.id.iv_select_agree).isSelected = !selected
        }

        // Checks run in order: network, then phone number, then the countdown gate. Only the first
        // two show a message.
        ClickUtil.setOnClickCallback(findViewById<View>(R.id.tv_get_sms), object : ClickUtil.ClickCallback() {
            override fun onClick() {
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show("网络请求错误，请检查网络状态")
                    return
                }
                val phone = findViewById<EditText>(R.id.et_phone).text.toString()
                if (phone.length != 11 || !isValidPhone(phone)) {
                    ToastUtil.show("请输入正确的手机号码")
                    return
                }
                // During a countdown a tap returns silently, without a toast.
                if (!smsEnabled) return
                val headers = mutableMapOf<String, Any>()
                headers["reqAppSource"] = "sydcgj"
                headers["deviceId"] = DeviceUtil.getUniqueDeviceId()
                mViewModel.getSMS(headers, phone, "login")
                // Reset to 60 before the first tick, so a countdown that is still running restarts
                // from the full time.
                countdownSeconds = 60
                // Posts the first tick at once; later ticks are posted by the handler itself.
                countdownHandler.sendEmptyMessage(countdownWhat)
                findViewById<EditText>(R.id.et_sms).requestFocus()
            }
        })

        // Checks run in order: agreement, phone number, 4-character code, network. The first one
        // that fails shows its message and stops the login.
        ClickUtil.setOnClickCallback(findViewById<View>(R.id.tv_btn), object : ClickUtil.ClickCallback() {
            override fun onClick() {
                if (!checkAgreement()) return
                val phone = findViewById<EditText>(R.id.et_phone).text.toString()
                if (phone.length != 11 || !isValidPhone(phone)) {
                    ToastUtil.show("请输入正确的手机号码")
                    return
                }
                if (findViewById<EditText>(R.id.et_sms).text.toString().length != 4) {
                    ToastUtil.show("请输入正确的验证码")
                    return
                }
                if (!NetworkUtil.isConnected()) {
                    ToastUtil.show("网络请求错误，请检查网络状态")
                    return
                }
                // With no stored token, fetchToken runs first and calls requestLogin only if it
                // succeeds. Otherwise the stored token is sent directly.
                val token = PrefsUtil.getString("login_token")
                if (token.isNullOrEmpty()) fetchToken()
                else requestLogin()
            }
        })

        // Both watchers recompute the button state on every edit of either field.
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { updateLoginButton() }
            override fun afterTextChanged(s: Editable?) {}
        })
        findViewById<EditText>(R.id.et_sms).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { updateLoginButton() }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops pending ticks so the handler no longer updates views after the screen is gone.
        countdownHandler.removeCallbacksAndMessages(null)
    }

    override fun observeViewModel() {
        // On non-null data, saves the token, the login flag and the trimmed phone number. It then
        // notifies EventBus subscribers, returns result 200 to the caller and closes.
        mViewModel.loginResult.observe(this) { data ->
            if (data != null) {
                PrefsUtil.put("login_token", data.token)
                PrefsUtil.put("is_login", true)
                PrefsUtil.put(
                    "login_phone", findViewById<EditText>(R.id.et_phone).text.toString().trim()
                )
                EventBus.getDefault().post(TaggedData(1))
                setResult(200)
                finish()
            }
        }
        // An error containing "token过期" fetches a new token, and that path logs in again on
        // success. Any other non-empty message is shown as a toast.
        mViewModel.errorMessage.observe(this) { msg ->
            if (!msg.isNullOrEmpty()) {
                if (msg.contains("token过期")) fetchToken()
                else ToastUtil.show(msg)
            }
        }
        // Any emission shows the success toast, whatever its value.
        mViewModel.smsResult.observe(this) {
            ToastUtil.show("短信发送成功")
        }
    }

    override fun initView() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(taggedData: TaggedData) { }

    /**
     * Shows the warning only when the box is unchecked. Either way it returns the box's selected
     * state.
     */
    fun checkAgreement(): Boolean {
        if (!findViewById<ImageView>(R.id.iv_select_agree).isSelected) {
            ToastUtil.show("登录需要同意用户协议")
        }
        return findViewById<ImageView>(R.id.iv_select_agree).isSelected
    }

    /**
     * Runs on every edit of either field. The button is enabled only for a trimmed 11-character
     * phone that passes isValidPhone and a trimmed 4-character code.
     */
    private fun updateLoginButton() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val sms   = findViewById<EditText>(R.id.et_sms).text.toString().trim()
        findViewById<TextView>(R.id.tv_btn).isEnabled =
            phone.length == 11 && isValidPhone(phone) && sms.length == 4
    }

    /**
     * Sends the device ID under two keys, plus the app source and the stored token if there is
     * one. The phone and code are passed as typed, untrimmed.
     */
    private fun requestLogin() {
        val body = mutableMapOf<String, Any>()
        body["deviceId"]  = DeviceUtil.getUniqueDeviceId()
        body["reqAppSource"] = "sydcgj"
        body["reqimei"]   = DeviceUtil.getUniqueDeviceId()
        val token = PrefsUtil.getString("login_token")
        if (!token.isNullOrEmpty()) body["token"] = token
        mViewModel.login(body,
            findViewById<EditText>(R.id.et_phone).text.toString(),
            findViewById<EditText>(R.id.et_sms).text.toString())
    }

    /**
     * This body uses "appSource" where requestLogin uses "reqAppSource". The device ID is also
     * passed as a separate argument.
     */
    private fun fetchToken() {
        val body = mutableMapOf<String, Any>()
        body["appSource"] = "sydcgj"
        body["reqimei"]   = DeviceUtil.getUniqueDeviceId()
        val prev = PrefsUtil.getString("login_token")
        if (!prev.isNullOrEmpty()) body["token"] = prev
        // Runs in the screen's scope; the suspend call itself runs off the main thread. A non-200
        // code or null data leaves the stored token unchanged and does not log in; an exception
        // does the same and shows a network error.
        lifecycleScope.launch {
            try {
                val resp = ApiClient(1).create()
                    .registerOrGetTourist(body, DeviceUtil.getUniqueDeviceId())
                // Only a 200 code with non-null data stores the new token and continues to
                // requestLogin.
                if (resp.code == 200 && resp.data != null) {
                    PrefsUtil.put("login_token", resp.data.token)
                    requestLogin()
                }
            } catch (e: Exception) {
                // Routed through errorMessage, so the observer shows it as a toast. The text does
                // not contain the token-expiry marker, so it does not start another fetchToken.
                mViewModel.errorMessage.value = "网络请求错误，请检查网络状态"
            }
        }
    }
}
