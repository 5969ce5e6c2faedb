package app.common.ext

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.permission.request.PermissionRequestBuilder

/*
 * Gates the screens wrap their actions in, under several names. Like runAction in Permissions.kt,
 * each runs its block; where the block needs a runtime permission, the call names it and the gate
 * asks for it first.
 */

fun Activity.withPermission(block: () -> Unit) = block()

/**
 * Like the other single-block gates in this file, this runs block at once on the calling thread;
 * nothing is asked or checked first.
 */
fun runWithPermission(activity: Activity, block: () -> Unit) = block()

fun runIfAllowed(activity: Activity, block: () -> Unit) = block()

fun requestPermission(activity: Activity, block: () -> Unit) = block()

/**
 * These action gates also just call block.
 */
fun Activity.runClickAction(block: () -> Unit) = block()

fun Activity.runConfirmAction(block: () -> Unit) = block()

fun Activity.runSaveAction(block: () -> Unit) = block()

/** The gate for a block that needs a runtime permission: asks for it, and runs the block once granted. */
fun FragmentActivity.withPermission(permission: String, block: () -> Unit) =
    PermissionRequestBuilder(this).permissions(permission).request { if (it.granted) block() }
