package support.dialog.common.common.common.common

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.mh.battery.sydcgj.R

/**
 * The privacy consent dialog shown before the app starts: agreeing calls onGranted, refusing
 * calls onDenied. It cannot be dismissed any other way.
 */
object PermissionUtil {
    interface Callback {
        fun onGranted()
        fun onDenied()
    }

    fun request(activity: Activity, callback: Callback) {
        val dialog = Dialog(activity, R.style.BaseDialogStyle)
        dialog.setContentView(R.layout.dialog_privacy)
        dialog.setCancelable(false)
        dialog.findViewById<TextView>(R.id.tv_agree).setOnClickListener {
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
