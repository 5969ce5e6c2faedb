package app.common.ext

import android.app.Activity
import android.view.View

/*
 * Gates the screens wrap their actions in, under several names. Like runAction in PermissionKt,
 * each runs its block; none of these actions needs a runtime permission.
 */

fun Activity.withPermission(block: () -> Unit) = block()

fun runWithPermission(activity: Activity, block: () -> Unit) = block()

fun runIfAllowed(activity: Activity, block: () -> Unit) = block()

fun requestPermission(activity: Activity, block: () -> Unit) = block()

fun Activity.runClickAction(block: () -> Unit) = block()

fun Activity.runConfirmAction(block: () -> Unit) = block()

fun Activity.runSaveAction(block: () -> Unit) = block()

/*
 * Two of PermissionKt's helpers, for the cookbook screens until PermissionKt joins the build (the
 * account issue). Their signatures differ from PermissionKt's, so the two can stand together.
 */
fun Activity.runAction(block: () -> Unit) = block()

fun <T : View> T?.setOnClick(block: (T) -> Unit) {
    this?.setOnClickListener { @Suppress("UNCHECKED_CAST") block(it as T) }
}
