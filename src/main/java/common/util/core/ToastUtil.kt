/*
 * Shows a short toast on the application context; null or empty messages show nothing.
 */
package common.util.core

import android.widget.Toast
import com.core.app.AppContext

object ToastUtil {
    fun show(message: String?) {
        if (message.isNullOrEmpty()) return
        Toast.makeText(AppContext.getInstance(), message, Toast.LENGTH_SHORT).show()
    }

    fun showToast(message: String?) = show(message)
}
