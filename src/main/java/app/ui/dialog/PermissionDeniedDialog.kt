/*
 * Shows a dialog telling the user that a permission is unavailable and how to turn it on in system
 * settings. The constructor's permissionType picks the title and instructions in onCreate: 1 is
 * camera, 2 is storage and 3 is location, and any other value leaves the layout's own text. One
 * button opens this app's details page in settings and then dismisses the dialog, and the other
 * only dismisses it. A banner is also loaded into a container. The context is cast to Activity for
 * the banner and for the settings launch, so it must be an Activity.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.mh.battery.sydcgj.R
import com.umeng.umzid.R.string
import app.ad.core.loadBanner

class PermissionDeniedDialog(context: Context, permissionType: Int): BaseDialog(context) {
    var permissionType: Int = permissionType
    override val widthRatio: Float
        get() = 0.8f
    override val layoutId = 2131427509
    var mContext: Context? = context

    @SuppressLint("SetTextI18n")
    override fun onCreate() {
        if (permissionType == 1) {
            findViewById<TextView>(R.id.permission_tip_wm_title).setText("无法使用相机")
            // The app name is read from a string resource through mContext; if mContext were null,
            // the safe calls would put the text "null" into the settings path.
            findViewById<TextView>(R.id.permission_tip_wm_content).setText("在【设置】>【应用程序】>【${mContext?.resources?.getString(string.app_name)}】>【权限】>【相机】中启用照相机")
        } else if (permissionType == 2) {
            findViewById<TextView>(R.id.permission_tip_wm_title).setText("无法使用存储权限")
            findViewById<TextView>(R.id.permission_tip_wm_content).setText("在【设置】>【应用程序】>【${mContext?.resources?.getString(string.app_name)}】>【权限】>【存储】中启用照片存储权限")
        } else if (permissionType == 3) {
            findViewById<TextView>(R.id.permission_tip_wm_title).setText("无法使用定位权限")
            findViewById<TextView>(R.id.permission_tip_wm_content).setText("在【设置】>【应用程序】>【${mContext?.resources?.getString(string.app_name)}】>【权限】>【定位】中启用定位权限")
        }

        findViewById<TextView>(R.id.bt_cancle).setOnClickListener(this::onSettingsClick)
        findViewById<TextView>(R.id.bt_quit).setOnClickListener(this::onQuitClick)
        (mContext as Activity).loadBanner(findViewById<FrameLayout>(R.id.fl_container), 1)
    }

    fun onQuitClick(view: View?) {
        this.dismiss()
    }

    // Opens this app's system details page so the user can grant the permission
    fun onSettingsClick(view: View?) {
        val localIntent = Intent()
        localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        // A "package" URI holding this app's package name makes settings open this app's own page
        // rather than a general list.
        val uri = Uri.fromParts("package", (mContext as Activity).packageName, null)
        localIntent.data = uri
        (mContext as Activity).startActivity(localIntent)

        // The dialog is dismissed right after the settings screen is launched, so it is already
        // gone when the user comes back.
        this.dismiss()
    }

    override val inAnimator: Nothing? get() {
        return null
    }

    override val outAnimator: Nothing? get() {
        return null
    }

}
