/*
 * Turns a set of runtime permissions into one granted-or-not answer passed to a callback.
 * PermissionRequestBuilder stores the names given to permissions() and, in request(), checks each
 * against the system. If none is missing it answers at once; otherwise it adds a
 * PermissionRequestFragment holding only the missing names and the callback. The fragment asks the
 * system when it is created. On the reply it removes itself, passes the result to the callback,
 * and then drops the callback. permissions() must be called before request(), and with none set
 * the answer is granted.
 */
package app.permission.request

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** The answer to a runtime permission request: granted when every permission asked was granted. */
class PermissionResult(val granted: Boolean, val shouldShowRationale: Boolean) {
    /**
     * Reads the same value as granted under another name.
     */
    val isGrant: Boolean
        get() = granted
}

/**
 * Asks for runtime permissions and reports the answer once. Permissions already held are
 * reported at once; the others are asked through a headless fragment of the activity.
 */
class PermissionRequestBuilder(private val activity: FragmentActivity) {
    /**
     * Starts empty, and an empty set makes request() report granted without asking.
     */
    private var permissions: Array<out String> = emptyArray()

    /**
     * Replaces any names set before rather than adding to them, and returns the builder so
     * request() can be chained.
     */
    fun permissions(vararg permissions: String): PermissionRequestBuilder {
        this.permissions = permissions
        return this
    }

    fun request(callback: (PermissionResult) -> Unit) {
        // Only names not yet held go on to the system: asking for camera and storage while camera
        // is held passes just storage.
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback(PermissionResult(granted = true, shouldShowRationale = false))
            return
        }
        val fragment = PermissionRequestFragment()
        fragment.permissions = missing.toTypedArray()
        fragment.callback = callback
        // commitNow adds the fragment before request() returns, and the state-loss variant lets
        // the commit go through after the activity's state has been saved.
        activity.supportFragmentManager.beginTransaction().add(fragment, "permission_request").commitNowAllowingStateLoss()
    }

    fun subscribe(callback: (PermissionResult) -> Unit) = request(callback)
}

/**
 * Has no view and exists only to issue one request and receive its reply; permissions and callback
 * are set before it is added.
 */
class PermissionRequestFragment : Fragment() {
    var permissions: Array<String> = emptyArray()
    var callback: ((PermissionResult) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        requestPermissions(permissions, 1)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        // True when the system would show an explanation for at least one of the returned
        // permissions.
        val rationale = permissions.any { shouldShowRequestPermissionRationale(it) }
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        callback?.invoke(PermissionResult(granted, rationale))
        // Cleared after use, so a later reply cannot reach the caller a second time.
        callback = null
    }
}
