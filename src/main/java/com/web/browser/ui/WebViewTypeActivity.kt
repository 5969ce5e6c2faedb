package com.web.browser.ui

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.mh.battery.sydcgj.R
import common.util.core.ImmersiveHelper
import common.util.core.PrefsUtil

/**
 * An agreement page. Its "url" extra is the preference key the page's address is stored under
 * (privacy_agreement, user_agreement, sdk_list_agreement, detailed_list_agreement; the splash
 * stores them); "title" is shown in the title bar.
 */
class WebViewTypeActivity : BaseActivity() {
    /**
     * A getter, so each use looks the view up again.
     */
    private val webView: WebView get() = findViewById(R.id.webView)

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun initBundleData(savedInstanceState: Bundle?) {
        ImmersiveHelper.fitStatusBar(this, findViewById(R.id.rl_top))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
    }

    override fun initView() {
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps tapped links inside this WebView rather than handing them to
        // a browser.
        webView.webViewClient = WebViewClient()
        // If the extra is missing, the preference looked up is the empty key.
        val url = PrefsUtil.getString(intent.getStringExtra("url") ?: "")
        // With no stored address, nothing is loaded.
        if (url.isNotEmpty()) webView.loadUrl(url)
    }

    override fun onDestroy() {
        // Destroyed before super.onDestroy, while this activity still holds the view.
        webView.destroy()
        super.onDestroy()
    }
}
