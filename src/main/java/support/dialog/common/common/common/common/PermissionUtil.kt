package support.dialog.common.common.common.common

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import app.feature.common.navigation.Navigator
import com.mh.battery.sydcgj.R

/**
 * The privacy consent dialog shown before the app starts: agreeing calls onGranted, refusing
 * calls onDenied. It cannot be dismissed any other way. Its links open the two agreements.
 */
object PermissionUtil {
    interface Callback {
        fun onGranted()
        fun onDenied()
    }

    fun request(activity: Activity, callback: Callback) {
        val dialog = Dialog(activity, R.style.BaseDialogStyle)
        dialog.setContentView(R.layout.dialog_privacy)
        // Back presses and taps outside do nothing, so only agree or refuse can close the dialog.
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            // The link opens a page chosen by its type; the dialog stays open underneath, so
            // consent is still asked afterwards.
            Navigator.openWebPageWithType(activity, "user_agreement", "用户协议")
        }
        dialog.findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
            Navigator.openWebPageWithType(activity, "privacy_agreement", "隐私政策")
        }
        dialog.findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            // The dialog is dismissed first, so the callback runs with the dialog already closed.
            dialog.dismiss()
            callback.onGranted()
        }
        dialog.findViewById<TextView>(R.id.tv_refuse).setOnClickListener {
            dialog.dismiss()
            callback.onDenied()
        }
        dialog.show()
    }
}
