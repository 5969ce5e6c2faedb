/*
 * Runs LoginActivity against StubBackend, which is started once for the whole class. The tests
 * cover the phone number check, the 60-second SMS code countdown and a full login. A login
 * registers this test object on EventBus to collect TaggedData tags. Once the activity finishes,
 * it checks the stored session prefs, the single posted tag and the result code.
 */
package com.auth.sms

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.mh.battery.sydcgj.R
import com.norrera.rryxiem.billdetail.model.TaggedData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testutil.StubBackend
import testutil.prefs
import testutil.waitFor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() { StubBackend.start() }
        @AfterClass @JvmStatic fun stopBackend() = StubBackend.stop()
    }

    /**
     * Starts empty in each test, since every test runs on a new instance.
     */
    private val tags = mutableListOf<Int>()

    @Subscribe
    fun onEvent(data: TaggedData) { tags += data.tag }

    /**
     * Unregisters after each test, so an old instance gets no events posted by a later test.
     */
    @After
    fun unregister() = EventBus.getDefault().unregister(this)

    /**
     * Every launch clicks iv_select_agree. A refusal in these tests therefore comes from the
     * number or the code, not from an unticked box.
     */
    private fun launch(phone: String, code: String = "") =
        Robolectric.buildActivity(LoginActivity::class.java).setup().get().apply {
            findViewById<EditText>(R.id.et_phone).setText(phone)
            findViewById<EditText>(R.id.et_sms).setText(code)
            findViewById<View>(R.id.iv_select_agree).performClick()
        }

    private fun logIn(login: LoginActivity) {
        // Registered just before the tap, so tags sees only what this login posts; listOf(1) below
        // needs exactly one event, with tag 1.
        EventBus.getDefault().register(this)
        login.findViewById<View>(R.id.tv_btn).performClick()
        // The activity finishing is the sign that the login flow completed; waitFor polls for it.
        waitFor("login") { login.isFinishing }
        assertTrue(prefs().getBoolean("is_login", false))
        assertEquals("13812345678", prefs().getString("login_phone", ""))
        // The token must now start with u; in the stale-token test this also shows the stored
        // "stale" value was replaced.
        assertTrue(prefs().getString("login_token", "")!!.startsWith("u"))
        assertEquals(listOf(1), tags)
        assertEquals(200, shadowOf(login).resultCode)
    }

    @Test
    fun aNumberThatIsNotAnElevenDigitMobileNumberIsRefused() {
        // Seven digits: asking for a code is refused, and the button keeps its first label, which
        // shows no countdown began.
        val short = launch("1381234")
        short.findViewById<View>(R.id.tv_get_sms).performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        assertEquals("获取验证码", short.findViewById<TextView>(R.id.tv_get_sms).text.toString())

        // Eleven digits but not a mobile number: login is refused the same way.
        val notMobile = launch("12345678901", "1234")
        notMobile.findViewById<View>(R.id.tv_btn).performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // Gives any background request time to return and then runs posted work, so a login that
        // got through would show as finishing or as a stored is_login.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertFalse(notMobile.isFinishing)
        assertFalse(prefs().contains("is_login"))
    }

    @Test
    fun getCodeCallsTheBackendAndCountsDownSixtySeconds() {
        val login = launch("13812345678")
        login.findViewById<View>(R.id.tv_get_sms).performClick()
        ShadowLooper.idleMainLooper()
        // Right after the tap the label already reads 59s. Advancing 58 seconds brings it to 1s,
        // and one more second puts back the plain label, 60 seconds in all.
        assertEquals("重新获取（59s）", login.findViewById<TextView>(R.id.tv_get_sms).text.toString())
        waitFor("sms sent") { ShadowToast.getTextOfLatestToast() == "短信发送成功" }
        ShadowLooper.idleMainLooper(58, TimeUnit.SECONDS)
        assertEquals("重新获取（1s）", login.findViewById<TextView>(R.id.tv_get_sms).text.toString())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("重新获取", login.findViewById<TextView>(R.id.tv_get_sms).text.toString())
    }

    @Test
    fun loginWithACodeStoresTheSessionPostsTheEventAndReturns() {
        logIn(launch("13812345678", "1234"))
    }

    @Test
    fun aStaleTokenIsRenewedAndTheLoginRetried() {
        // Stores a token before the login. logIn's check that the token starts with u shows it was
        // renewed and the retried login succeeded.
        prefs().edit().putString("login_token", "stale").apply()
        logIn(launch("13812345678", "1234"))
    }
}
