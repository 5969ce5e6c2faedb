package common.util.core

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/** Makes room for the status bar above a page's outer view (the cooling screens call it so). */
fun Activity.adjustTop(view: View?) = ImmersiveHelper.adjustTop(this, view)

/**
 * Same as adjustTop.
 */
fun Activity.adjustForStatusBar(view: View?) = ImmersiveHelper.adjustTop(this, view)

/**
 * Status-bar helpers for full-screen pages. The screens call them under several names: those
 * taking a view make room for the status bar above it (a title bar gets the status bar's height
 * as top padding; a page's first view as top margin); those taking a flag choose the status bar's
 * text colour (true = dark text on a light bar).
 */
object ImmersiveHelper {
    // A null activity or view does nothing, so callers need no null check.
    private fun titleBar(activity: Activity?, view: View?) {
        if (activity != null && view != null) ImmersionBar.setTitleBar(activity, view)
    }

    // Moves the view down by the status bar's height through its top margin, for a page's first
    // view rather than a title bar.
    private fun marginTop(activity: Activity?, view: View?) {
        if (activity != null && view != null) ImmersionBar.setTitleBarMarginTop(activity, view)
    }

    private fun darkFont(activity: Activity?, dark: Boolean) {
        // A null activity does nothing. init() applies the setting at once on every call.
        if (activity != null) ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }

    // This method and every one below it through addTopPadding do the same thing: they pad the
    // view's top by the status bar's height.
    fun fitStatusBar(activity: Activity?, view: View?) = titleBar(activity, view)
    fun applyTopPadding(activity: Activity?, view: View?) = titleBar(activity, view)
    fun setTitleBar(activity: Activity?, view: View?) = titleBar(activity, view)
    fun setStatusBarPadding(activity: Activity?, view: View?) = titleBar(activity, view)
    fun fitTitleBar(activity: Activity?, view: View?) = titleBar(activity, view)
    fun applyTopInset(activity: Activity?, view: View?) = titleBar(activity, view)
    fun applyStatusBarPadding(activity: Activity?, view: View?) = titleBar(activity, view)
    fun setupTitleBar(activity: Activity?, view: View?) = titleBar(activity, view)
    fun setStatusBar(activity: Activity?, view: View?) = titleBar(activity, view)
    fun adjustTitleBar(activity: Activity?, view: View?) = titleBar(activity, view)
    fun setup(activity: Activity?, view: View?) = titleBar(activity, view)
    fun setTitleBarPadding(activity: Activity?, view: View?) = titleBar(activity, view)
    fun applyTopOffset(activity: Activity?, view: View?) = titleBar(activity, view)
    fun applyTop(activity: Activity?, view: View?) = titleBar(activity, view)
    fun adjustTop(activity: Activity?, view: View?) = titleBar(activity, view)
    fun addTopPadding(activity: Activity?, view: View?) = titleBar(activity, view)
    // The only one that uses a top margin instead of padding.
    fun setStatusBarMargin(activity: Activity?, view: View?) = marginTop(activity, view)

    // In all four of these, true gives dark status-bar text.
    fun setLightStatusBar(activity: Activity?, isLightStatusBar: Boolean) = darkFont(activity, isLightStatusBar)
    fun setDarkMode(activity: Activity?, dark: Boolean) = darkFont(activity, dark)
    fun setDarkStatusBarText(activity: Activity?, dark: Boolean) = darkFont(activity, dark)
    // light = true means a light page, so the text is dark.
    fun setLightMode(activity: Activity?, light: Boolean) = darkFont(activity, light)

    /** A light page with dark status-bar text. */
    fun setStatusBar(activity: Activity?) = darkFont(activity, true)

    /** A full-screen page with light status-bar text. */
    fun applyStatusBar(activity: Activity?) = darkFont(activity, false)
    // Same as applyStatusBar.
    fun applyImmersive(activity: Activity?) = darkFont(activity, false)
}
