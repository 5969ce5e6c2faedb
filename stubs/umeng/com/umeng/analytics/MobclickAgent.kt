/*
 * Stand-in for Umeng's analytics SDK (com.umeng.analytics, not served here). The app reports its
 * events through it; the stand-in records nothing.
 */
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    @JvmStatic
    fun onEvent(context: Context?, eventId: String?) {
    }
}
