/*
 * Stand-in for the part of Anko (org.jetbrains.anko, a library no registry here serves) that the
 * app calls: starting an activity by its class, with extras given as name-value pairs.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(Intent(this, T::class.java).fillExtras(params))

fun Intent.fillExtras(params: Array<out Pair<String, Any?>>): Intent {
    for ((name, value) in params) {
        // Other types are skipped here; Anko throws instead.
        when (value) {
            is Int -> putExtra(name, value)
            is Long -> putExtra(name, value)
            is Boolean -> putExtra(name, value)
            is String -> putExtra(name, value)
            is Serializable -> putExtra(name, value)
            null -> putExtra(name, null as Serializable?)
        }
    }
    return this
}
