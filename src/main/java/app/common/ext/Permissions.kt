/*
 * Helpers for an Android app: checking and requesting permissions, listing user-installed apps,
 * checking and masking phone numbers, gating actions on login, and formatting numbers.
 * requestPermissions first checks hasPermissions, which is built on isPermissionGranted, and shows
 * a PermissionRationaleDialog only when something is missing. On Android 11+ with fromType 2,
 * confirming that dialog opens the all-files-access settings screen under REQUEST_CODE. Login
 * state comes from the "is_login" flag in PrefsUtil, and server replies are mapped to an expired
 * login through isLoginRequiredError.
 */
package app.common.ext

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.apps.model.AppInfo
import com.auth.sms.LoginActivity
import com.core.app.AppContext

import app.ui.dialog.PermissionDeniedDialog
import app.ui.dialog.PermissionRationaleDialog
import common.util.core.PrefsUtil
import app.permission.request.PermissionRequestBuilder

import org.jetbrains.anko.startActivity

import java.util.Collections
import java.util.regex.Pattern

/**
 * The two storage runtime permissions, as an array that can be spread into hasPermissions or
 * passed to requestPermissions.
 */
val STORAGE_PERMISSIONS = arrayOf(
    "android.permission.WRITE_EXTERNAL_STORAGE",
    "android.permission.READ_EXTERNAL_STORAGE"
)

/**
 * Casts the clicked view back to T so the block gets the receiver's own type; a null receiver
 * registers nothing.
 */
fun <T : View?> T.setOnClick(block: (T) -> Unit) {
    this?.setOnClickListener { block(it as T) }
}

fun Activity.showAgreement(viewGroup: ViewGroup, fromType: Int = 0) {
}

/**
 * Request code under which the all-files-access settings result comes back to the activity.
 */
val REQUEST_CODE = 1111

private val handlers = listOf(
    Handler(Looper.getMainLooper()),
    Handler(Looper.getMainLooper()),
    Handler(Looper.getMainLooper())
)

fun startLogin(context: FragmentActivity) {
    context.startActivity<LoginActivity>()
}

fun FragmentActivity.requestPermissions(
    permissions: Array<String>,
    fromType: Int,
    onSuccess: (() -> Unit)?
) {
    // Type 2 on Android 11+ needs the "all files access" permission instead of runtime permissions
    if (fromType == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        // If access is already granted, onSuccess runs at once; after the settings screen,
        // onSuccess is not called here, so the result must be handled by the activity's result
        // callback.
        if (Environment.isExternalStorageManager()) {
            onSuccess?.invoke()
        } else {
            val rationaleDialog = PermissionRationaleDialog(this, fromType)
            rationaleDialog.setOnClickListener(object : PermissionRationaleDialog.OnClickListener {
                override fun onConfirm() {
                    val intent = Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION")
                    startActivityForResult(intent, REQUEST_CODE)
                }
            })
            rationaleDialog.show()
        }
    } else {
        // With no permissions passed, hasPermissions returns true and onSuccess runs without any
        // dialog.
        if (hasPermissions(*permissions)) {
            onSuccess?.invoke()
        } else {
            val rationaleDialog = PermissionRationaleDialog(this, fromType)
            rationaleDialog.setOnClickListener(object : PermissionRationaleDialog.OnClickListener {
                override fun onConfirm() {
                    PermissionRequestBuilder(this@requestPermissions)
                        .permissions(*permissions)
                        .request { result ->
                            if (result.isGrant) {
                                onSuccess?.invoke()
                            } else {
                                // On denial only the denied dialog is shown; onSuccess is not
                                // called.
                                PermissionDeniedDialog(this@requestPermissions, fromType)
                                    .show()
                            }
                        }
                }
            })
            rationaleDialog.show()
        }
    }
}

fun FragmentActivity.getInstalledApps(maxCount: Int = Int.MAX_VALUE): List<AppInfo> {
    val installedApps = mutableListOf<AppInfo>()
    val packageManager = this.packageManager

    val packages = packageManager.getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES)

    for (packageInfo in packages) {
        // Skip system apps
        if ((packageInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) continue

        val appName = packageInfo.loadLabel(packageManager).toString()
        val packageName = packageInfo.packageName
        val icon = packageInfo.loadIcon(packageManager)
        // The limit is checked before adding, so the list stops at exactly maxCount; with maxCount
        // 0 it breaks at once, stays empty and gets the four fallback entries.
        if (installedApps.size == maxCount) break

        if ("com.mh.battery.sydcgj" != packageName
            && "com.mh.battery.sydcgj" != packageName
            && !packageName.equals("com.mh.battery.sydcgj")
            && icon != null
        ) {
            // Apps with a blank label are dropped even when they have an icon.
            if (!(appName.isEmpty())) {
                installedApps.add(AppInfo(appName, packageName, icon, false))
            }
        }
    }
    // When no app qualifies, four fixed entries with empty package names and bundled drawables are
    // returned, so callers never receive an empty list.
    if (installedApps.size == 0) {
        installedApps.add(AppInfo("微信", "", resources.getDrawable(2131493230, null), false))
        installedApps.add(AppInfo("抖音", "", resources.getDrawable(2131493229, null), false))
        installedApps.add(
            AppInfo(
                "支付宝",
                "",
                resources.getDrawable(2131493231, null),
                false
            )
        )
        installedApps.add(
            AppInfo(
                "钉钉",
                "",
                resources.getDrawable(2131493228, null),
                false
            )
        )
    }
    // The order is random on every call, so callers cannot rely on a stable position.
    Collections.shuffle(installedApps)
    println("返回数据的个数" + installedApps.size)
    return installedApps
}

fun isPermissionGranted(permission: String): Boolean =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        ContextCompat.checkSelfPermission(
            AppContext.getContext(),
            permission
        ) == PackageManager.PERMISSION_GRANTED
    } else true

fun hasPermissions(vararg permissions: String): Boolean {
    for (permission in permissions) {
        if (!isPermissionGranted(permission)) {
            return false
        }
    }
    return true
}

fun isValidPhone(phone: String?): Boolean {
    try {
        // Accepts 11 digits starting with 1 whose second digit is 3–9, e.g. "13812345678"; a null
        // phone throws inside matcher and ends up as false.
        val pattern = Pattern.compile("^1[3-9]\\d{9}\$")
        val macher = pattern.matcher(phone)

        return macher.matches()
    } catch (e: Exception) {
        return false
    }
}

fun maskPhone(phhoneNumber: String): String {
    try {
        // Keeps the first three and last four characters: "13812345678" becomes "138****5678"; a
        // string shorter than seven characters throws and returns "".
        return phhoneNumber.substring(0, 3) + phhoneNumber.substring(3, 7).replace(
            phhoneNumber.substring(3, 7),
            "****"
        ) + phhoneNumber.substring(
            7
        )
    } catch (e: Exception) {
        return ""
    }
}

fun isLoggedIn(): Boolean = PrefsUtil.getBoolean("is_login")

fun FragmentActivity.checkLogin(block: (() -> Unit)?): Boolean =
    if (isLoggedIn()) {
        // The block runs only when logged in; otherwise the login screen opens and the caller gets
        // false.
        block?.invoke()
        true
    } else {
        startLogin(this)
        false
    }

fun Double.format(): String {
    // Small values keep more digits: 0.0005 gives "0.0005", 0.005 gives "0.005", 1.234 gives
    // "1.23"; any negative value is below 0.001, so -12.5 gives "-12.5000".
    return if (this < 0.001) {
        String.format("%.4f", this)
    } else if (this < 0.01) {
        String.format("%.3f", this)
    } else {
        String.format("%.2f", this)
    }
}

/**
 * Runs the action only if it is non-null; the receiving activity is not used, and the same holds
 * for runAction and runFallback.
 */
fun Activity.runCallback(action: (() -> Unit)?) {
    action?.invoke()
}

fun Activity.runAction(action: (() -> Unit)?) {
    action?.invoke()
}

fun Activity.runFallback(action: (() -> Unit)?) {
    action?.invoke()
}

// True when the server answers 501 with the "please log in first" message
fun isLoginRequiredError(code: Int, msg: String): Boolean {
    return (code == 501) && !msg.isNullOrEmpty() && msg == "请先登录"

}

/** isLoginRequiredError on a reply's code, as the bill screens ask it: the login has expired. */
fun Int.isTokenInvalid(msg: String?): Boolean = isLoginRequiredError(this, msg ?: "")

/** An answer of the backend that means the stored login no longer holds (see isLoginRequiredError). */
fun isLoginExpired(code: Int, message: String?): Boolean = isLoginRequiredError(code, message ?: "")

/** An amount with two decimals, such as "-12.50". */
fun formatAmount(value: Double): String = String.format("%.2f", value)
