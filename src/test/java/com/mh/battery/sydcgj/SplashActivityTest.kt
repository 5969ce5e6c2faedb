/*
 * Robolectric tests of the splash screen's consent flow, run against a stub backend that starts
 * once for the class. Each test builds SplashActivity through launch, taps a button in the consent
 * dialog, and then checks shared preferences and the next activity the splash started. Refusing
 * must finish the splash without recording consent or starting anything. Agreeing must store the
 * flag, a token and three agreement URLs, then open MainActivity. A launch after earlier consent
 * skips the dialog. Waits on the backend poll with waitFor, and the main looper is then advanced
 * so that delayed navigation runs.
 */
package com.mh.battery.sydcgj

import android.content.Intent
import android.widget.TextView
import com.app.main.MainActivity
import com.mh.battery.sydcgj.ui.splash.SplashActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testutil.StubBackend
import testutil.prefs
import testutil.waitFor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    companion object {
        @BeforeClass @JvmStatic fun startBackend() { StubBackend.start() }
        @AfterClass @JvmStatic fun stopBackend() = StubBackend.stop()
    }

    /**
     * A null index leaves the intent with no "index" extra. setup() takes the activity through
     * create, start and resume before the test touches it.
     */
    private fun launch(index: Int? = null) = Robolectric.buildActivity(
        SplashActivity::class.java,
        Intent().apply { if (index != null) putExtra("index", index) }
    ).setup().get()

    @Test
    fun refusingConsentFinishesTheSplash() {
        val splash = launch()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.tv_refuse).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(prefs().getBoolean("privacy_agreed", false))
        // Advancing the main looper four seconds means any delayed start the splash had scheduled
        // would already have happened by the null check below.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun agreeingStoresConsentTokenAndAgreementsThenOpensMainWithTheIndex() {
        val splash = launch(index = 2)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agree).performClick()
        assertTrue(prefs().getBoolean("privacy_agreed", false))
        // The token and URLs arrive asynchronously from the stub backend, so the test polls until
        // both the token and the last agreement key are present.
        waitFor("tourist token and agreement URLs") {
            prefs().getString("login_token", "")!!.isNotEmpty() && prefs().contains("detailed_list_agreement")
        }
        assertTrue(prefs().getString("privacy_agreement", "")!!.endsWith("/protocol/privacy.html"))
        assertTrue(prefs().getString("user_agreement", "")!!.endsWith("/protocol/user.html"))
        assertTrue(prefs().getString("sdk_list_agreement", "")!!.endsWith("/protocol/sdk_list.html"))

        // Three seconds of looper time covers the splash's delay. The index 2 passed in must reach
        // MainActivity along with a "splash" tag.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertEquals(2, next.getIntExtra("index", -1))
        assertEquals("splash", next.getStringExtra("tag"))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aSecondLaunchSkipsTheDialogAndKeepsTheToken() {
        // An empty token with consent already given makes the first launch fetch a fresh token,
        // which the second launch is compared against.
        prefs().edit().putBoolean("privacy_agreed", true).putString("login_token", "").apply()
        launch()
        waitFor("tourist token") { prefs().getString("login_token", "")!!.isNotEmpty() }
        val first = prefs().getString("login_token", "")
        assertNull(ShadowDialog.getLatestDialog())

        val splash = launch()
        // The real sleep gives work on other threads time to finish before the looper is idled. If
        // the second launch fetched a new token, the equality check would fail.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        assertEquals(first, prefs().getString("login_token", ""))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
