package app.common.ext

import android.app.Activity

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
