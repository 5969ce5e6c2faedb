package app.common.ext

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.permission.request.PermissionRequestBuilder

/*
 * Gates the screens wrap their actions in, under several names. Like runAction in PermissionKt,
 * each runs its block; where the block needs a runtime permission, the call names it and the gate
 * asks for it first.
 */

fun Activity.withPermission(block: () -> Unit) = block()

fun runWithPermission(activity: Activity, block: () -> Unit) = block()

fun runIfAllowed(activity: Activity, block: () -> Unit) = block()

fun requestPermission(activity: Activity, block: () -> Unit) = block()

fun Activity.runClickAction(block: () -> Unit) = block()

fun Activity.runConfirmAction(block: () -> Unit) = block()

fun Activity.runSaveAction(block: () -> Unit) = block()

/** The gate for a block that needs a runtime permission: asks for it, and runs the block once granted. */
fun FragmentActivity.withPermission(permission: String, block: () -> Unit) =
    PermissionRequestBuilder(this).permissions(permission).request { if (it.granted) block() }
/*
 * Two of PermissionKt's helpers, for the cookbook screens until PermissionKt joins the build (the
 * account issue). Their signatures differ from PermissionKt's, so the two can stand together.
 */
fun Activity.runAction(block: () -> Unit) = block()

fun <T : View> T?.setOnClick(block: (T) -> Unit) {
    this?.setOnClickListener { @Suppress("UNCHECKED_CAST") block(it as T) }
}
