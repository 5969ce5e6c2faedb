/*
 * Exercises SettingsActivity: the version and masked phone, the rows that start other pages, the
 * switch, the update check, logout, account cancellation and consent revocation. loggedIn writes
 * state straight into the prefs file. Each test that needs the backend starts it with its own
 * arguments. tearDown stops the backend and unregisters the test from EventBus after every test.
 * Delayed exits are driven by moving the main looper's clock forward three seconds.
 */
package com.norrera.rryxiem.feedback

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import app.common.ext.isLoggedIn
import com.mh.battery.sydcgj.R
import com.mh.battery.sydcgj.ui.splash.SplashActivity
import com.norrera.rryxiem.billdetail.model.TaggedData
import com.web.browser.ui.WebViewTypeActivity
import lib.dialog.widget.UpdateDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testutil.StubBackend
import testutil.prefs
import testutil.waitFor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    /**
     * Holds the tag of every TaggedData posted while this test is registered. Only the logout test
     * registers, so every other test leaves it empty.
     */
    private val tags = mutableListOf<Int>()

    @Subscribe
    fun onEvent(data: TaggedData) { tags += data.tag }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        // Ends any backend a test started. With no process running, StubBackend.stop only resets
        // the field to null.
        StubBackend.stop()
    }

    /**
     * Seeds a logged-in session: the login flag, a token, a phone, and an empty billInfoList. The
     * cancel and revoke tests expect billInfoList to be removed.
     */
    private fun loggedIn() = prefs().edit().putBoolean("is_login", true).putString("login_token", "u1")
        .putString("login_phone", "13812345678").putString("billInfoList", "[]").apply()

    private fun launch() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    /**
     * Logged out means isLoggedIn is false and token and phone are present but emptied, not
     * removed: a missing key would return the null default and fail the check. The header must
     * also show the login prompt.
     */
    private fun assertLoggedOut(settings: SettingsActivity) {
        assertFalse(isLoggedIn())
        assertEquals("", prefs().getString("login_token", null))
        assertEquals("", prefs().getString("login_phone", null))
        assertEquals("点击头像登录", settings.findViewById<TextView>(R.id.tv_phone).text.toString())
    }

    @Test
    fun showsVersionAndMaskedPhoneOpensEachPageAndKeepsTheSwitch() {
        loggedIn()
        val settings = launch()
        assertEquals("V 1.0.0", settings.findViewById<TextView>(R.id.tv_version).text.toString())
        // With 13812345678 stored, the mask keeps the first three and last four digits: 138 + ****
        // + 5678.
        assertEquals("138****5678", settings.findViewById<TextView>(R.id.tv_phone).text.toString())

        val pages = listOf(R.id.rl_ys to "privacy_agreement", R.id.rl_user to "user_agreement",
            R.id.rl_sdk to "sdk_list_agreement", R.id.rl_detailed to "detailed_list_agreement")
        // Each row must start WebViewTypeActivity with a prefs key in the url extra, not a URL.
        // nextStartedActivity removes the intent it returns, so each click's intent is read fresh.
        for ((row, key) in pages) {
            settings.findViewById<View>(row).performClick()
            val page = shadowOf(settings).nextStartedActivity
            assertEquals(WebViewTypeActivity::class.java.name, page.component!!.className)
            assertEquals(key, page.getStringExtra("url"))
        }
        settings.findViewById<View>(R.id.rl_fb).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)
        settings.findViewById<View>(R.id.rl_about).performClick()
        val about = shadowOf(settings).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, about.component!!.className)
        // The About intent is replayed into a real AboutActivity to check that it shows the same
        // version string.
        val aboutPage = Robolectric.buildActivity(AboutActivity::class.java, about).setup().get()
        assertEquals("V 1.0.0", aboutPage.findViewById<TextView>(R.id.tv_version).text.toString())

        settings.findViewById<CheckBox>(R.id.cb_switch).performClick()
        // A second activity reads the switch back, so the click must persist the state, not only
        // toggle the view.
        assertTrue(launch().findViewById<CheckBox>(R.id.cb_switch).isChecked)
    }

    @Test
    fun aNewerVersionShowsTheUpdateDialogThatAMustUpdateCannotClose() {
        // The arguments make the stub backend report version 2.0.0 with --must-update set to 1.
        StubBackend.start("--version", "2.0.0", "--must-update", "1")
        val settings = launch()
        settings.findViewById<View>(R.id.rl_update).performClick()
        // The check is answered off the main thread, so the looper is polled until an UpdateDialog
        // is the latest dialog.
        waitFor("update dialog") { ShadowDialog.getLatestDialog() is UpdateDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V2.0.0", dialog.findViewById<TextView>(R.id.tv_update_version).text.toString())
        // For a must-update the cancel button is gone and back does not close the dialog. Even
        // after the sure button starts the download view intent, the dialog stays up.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_update_cancel).visibility)
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_update_sure).performClick()
        val download = shadowOf(settings).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, download.action)
        // Only the end of the download URL is checked, since the backend's port changes from run
        // to run.
        assertTrue(download.dataString!!.endsWith("/download/app.apk"))
        assertTrue(dialog.isShowing)
    }

    @Test
    fun theCurrentVersionIsReportedUpToDate() {
        StubBackend.start()
        launch().findViewById<View>(R.id.rl_update).performClick()
        waitFor("toast") { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        // Only an UpdateDialog is ruled out; any other kind of dialog being the latest would still
        // pass.
        assertFalse(ShadowDialog.getLatestDialog() is UpdateDialog)
    }

    @Test
    fun logoutClearsTheSessionAndPostsTheLoggedOutTag() {
        loggedIn()
        // Registered before launch so the tag posted on logout lands in tags. The test then
        // expects exactly [-1] and a hidden logout button.
        EventBus.getDefault().register(this)
        val settings = launch()
        settings.findViewById<View>(R.id.tv_logout).performClick()
        assertLoggedOut(settings)
        assertEquals(listOf(-1), tags)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.tv_logout).visibility)
    }

    @Test
    fun cancellingTheAccountTakesTwoConfirmationsThenClearsTheUserAndExitsAfterThreeSeconds() {
        loggedIn()
        val settings = launch()
        settings.findViewById<View>(R.id.rl_delete).performClick()
        val first = ShadowDialog.getLatestDialog()
        assertEquals("注销提示", first.findViewById<TextView>(R.id.tv_title).text.toString())
        first.findViewById<View>(R.id.tv_sure).performClick()
        val second = ShadowDialog.getLatestDialog()
        assertEquals("确认注销", second.findViewById<TextView>(R.id.tv_title).text.toString())
        // The second confirmation shows its toast at once. The session survives until the clock
        // moves three seconds; only then is the user cleared, billInfoList removed and the
        // activity finished.
        second.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // Still logged in here, because the clearing runs after a delay, not on the click.
        assertTrue(isLoggedIn())
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertLoggedOut(settings)
        assertFalse(prefs().contains("billInfoList"))
        assertTrue(settings.isFinishing)
    }

    @Test
    fun revokingConsentClearsTheUserAndExitsAfterThreeSeconds() {
        loggedIn()
        // Set to true so the test can see revocation undo it: after the exit, SplashActivity again
        // shows a consent dialog with R.id.tv_agree.
        prefs().edit().putBoolean("privacy_agreed", true).apply()
        val settings = launch()
        settings.findViewById<View>(R.id.rl_delete_user).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertLoggedOut(settings)
        assertFalse(prefs().contains("billInfoList"))
        assertTrue(settings.isFinishing)

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val consent = ShadowDialog.getLatestDialog()
        assertTrue(consent.isShowing)
        assertTrue(consent.findViewById<TextView>(R.id.tv_agree) != null)
    }
}
