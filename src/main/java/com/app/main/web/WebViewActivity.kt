/*
 * Shows a single web page whose address comes from the launching intent, in a WebView that has its
 * cache, form data, history and cookies cleared before the page loads. initView reads the extras
 * into url, then setupView sets up the WebView and loads url only if it is non-empty. The chrome
 * client copies each page title it receives into tv_title. The back button, the back key and the
 * goMain JavaScript entry each finish the activity, and goMain also sets RESULT_OK.
 */
package com.app.main.web

import android.annotation.SuppressLint
import android.content.Intent
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.mh.battery.sydcgj.R
import com.app.main.base.BaseActivity

import common.util.core.PrefsUtil
import common.util.core.ImmersiveHelper

import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : BaseActivity() {
    private var url: String? = null
    private var currentUrl: String? = null
    override fun initBundleData(bundle: Bundle?) {
        // Both preference flags are set to true each time this screen receives its bundle data.
        PrefsUtil.put("isFirst", true)
        PrefsUtil.put("isFirst1", true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    // Extras must be read before setupView, because setupView loads url and skips loading while it
    // is still null or empty.
    override fun initView() {
        val extras = intent.extras
        if (extras != null) {
            readIntentExtras(extras)
        }
        setupView()
    }

    override fun finish() {
        super.finish()
    }

    @SuppressLint("JavascriptInterface")
    private fun initWebView() {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        webView.webViewClient = webViewClient
        webView.webChromeClient = chromeClient
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.setSupportZoom(true)
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.displayZoomControls = true
        settings.defaultFontSize = 12
        webView.clearCache(true)
        webView.clearFormData()
        webView.clearHistory()
        // Passing null gives no callback for the asynchronous removal, and flush then writes the
        // cookie store to persistent storage.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    // Annotated so page JavaScript can call it; it returns RESULT_OK with an empty Intent to the
    // caller and closes the page.
    @JavascriptInterface
    fun goMain() {
        setResult(RESULT_OK, Intent())
        finish()
    }

    private fun setupView() {
        ImmersiveHelper.fitStatusBar(this@WebViewActivity, rl_top)
        initWebView()
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url)
        }
        setupBackButton()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception from removing child views or destroying the WebView is caught and ignored.
        try {
            webView.removeAllViews()
            webView.destroy()
        } catch (e: Exception) {

        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back always finishes the activity instead of stepping back through the WebView's
        // history, and the event is still passed to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers acts on all WebViews in the process, so it is paired with this view's
        // onResume to restart both.
        webView.resumeTimers()
        webView.onResume()
        if (!TextUtils.isEmpty(currentUrl)) {
            webView.loadUrl(currentUrl)
        }
    }

    fun readIntentExtras(extras: Bundle) {
        // A missing key yields an empty string, which setupView treats as nothing to load.
        url = extras.getString("url", "")
        extras.getString("title", "")
    }

    private fun setupBackButton() {
        iv_back.setOnClickListener { finish() }
    }


    private val chromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The header text is replaced each time the page reports a title.
            tv_title.text = title
        }
    }


    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
        }

        // Cancelling the handler stops the load on any certificate error instead of proceeding.
        override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler, e: SslError?) {
            sslErrorHandler.cancel()
        }
    }

}
