/*
 * Stand-in for the part of Anko (org.jetbrains.anko, a library no registry here serves) that the
 * app calls: starting an activity by its class.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))
