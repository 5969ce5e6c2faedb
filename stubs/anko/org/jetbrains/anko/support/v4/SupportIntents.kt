/* Stand-in for Anko's fragment helpers (org.jetbrains.anko.support.v4, not served here). */
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Unlike Anko, this takes no extras.
 */
inline fun <reified T : Activity> Fragment.startActivity() = startActivity(Intent(requireContext(), T::class.java))
