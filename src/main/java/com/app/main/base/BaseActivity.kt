/*
 * Base screen with a fixed creation order: it applies a theme, inflates the subclass layout, locks
 * portrait and styles the status bar. It then calls initAfterCreate, which reads bundle data
 * before building views. Subclasses supply the layout id and both init hooks. One progress dialog
 * is created lazily and shared by showProgress and dismissProgress.
 */
package com.app.main.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.app.main.ProgressDialogFragment

abstract class BaseActivity : AppCompatActivity() {

    lateinit var progressJZDialogFragment: ProgressDialogFragment
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    open fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false).navigationBarColor(2131034354).init()
    }

    protected abstract fun getLayoutId(): Int

    abstract fun initBundleData(savedInstanceState: Bundle?)

    protected abstract fun initView()


    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(2131755016)
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // If the orientation request throws, the exception is ignored and creation continues.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {

        }
        initStatusBar()
        initAfterCreate(savedInstanceState)
    }

    open fun initAfterCreate(savedInstanceState: Bundle?) {
        initBundleData(savedInstanceState)
        initView()
    }

    fun showProgress(@StringRes messageResId: Int) {
        // The dialog is created once on first use. It is shown only when not already added, so
        // repeated calls don't stack dialogs.
        if (!this::progressJZDialogFragment.isInitialized) {
            progressJZDialogFragment = ProgressDialogFragment.newInstance()
        }
        if (!progressJZDialogFragment.isAdded) {
            progressJZDialogFragment.showProgress(supportFragmentManager, messageResId, false)
        }
    }

    fun dismissProgress() {
        // Calling this before any showProgress does nothing, and dismissAllowingStateLoss still
        // works after state is saved.
        if (this::progressJZDialogFragment.isInitialized) {
            if (progressJZDialogFragment.isVisible) {
                progressJZDialogFragment.dismissAllowingStateLoss()
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
