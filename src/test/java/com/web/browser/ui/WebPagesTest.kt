/*
 * Checks which URL each web page activity gives its WebView, read back through Robolectric's
 * shadow as the last loaded URL. WebViewActivity loads its url extra as given. WebViewTypeActivity
 * treats the extra as a prefs key and loads the URL stored under it. The consent dialog raised by
 * PermissionUtil.request must start WebViewTypeActivity with the matching key for each of its two
 * links.
 */
package com.web.browser.ui

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import com.app.main.web.WebViewActivity
import com.mh.battery.sydcgj.R
import com.norrera.rryxiem.feedback.AboutActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.dialog.common.common.common.common.PermissionUtil
import testutil.prefs

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    /**
     * Reads the last URL that the R.id.webView view was asked to load.
     */
    private fun loaded(activity: android.app.Activity) =
        shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl

    @Test
    fun theWebPageLoadsTheUrlItIsGiven() {
        val intent = Intent().putExtra("url", "https://beian.miit.gov.cn/").putExtra("title", "备案")
        assertEquals("https://beian.miit.gov.cn/", loaded(Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()))
    }

    @Test
    fun anAgreementPageLoadsTheUrlStoredUnderItsKey() {
        // The key's value is written before the activity is built, because the page looks it up on
        // start. The title extra is expected verbatim in R.id.tv_title.
        prefs().edit().putString("user_agreement", "http://127.0.0.1:1/protocol/user.html").apply()
        val intent = Intent().putExtra("url", "user_agreement").putExtra("title", "用户协议")
        val page = Robolectric.buildActivity(WebViewTypeActivity::class.java, intent).setup().get()
        assertEquals("http://127.0.0.1:1/protocol/user.html", loaded(page))
        assertEquals("用户协议", page.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun theConsentDialogLinksToBothAgreements() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // An AboutActivity only hosts the request. Both callbacks are empty because only the
        // dialog's links are tested.
        PermissionUtil.request(activity, object : PermissionUtil.Callback {
            override fun onGranted() {}
            override fun onDenied() {}
        })
        val dialog = ShadowDialog.getLatestDialog()
        for ((link, key) in listOf(R.id.tv_user_agreement to "user_agreement", R.id.tv_privacy_policy to "privacy_agreement")) {
            dialog.findViewById<TextView>(link).performClick()
            // nextStartedActivity removes each intent as it returns it, so each link's intent is
            // checked on its own.
            val next = shadowOf(activity).nextStartedActivity
            assertEquals(WebViewTypeActivity::class.java.name, next.component!!.className)
            assertEquals(key, next.getStringExtra("url"))
        }
    }
}
