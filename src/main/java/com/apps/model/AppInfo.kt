package com.apps.model

import android.graphics.drawable.Drawable

/** An installed app as the app lists show it; isSelect is its tick in the list. */
class AppInfo(val appName: String, val packageName: String, val icon: Drawable, var isSelect: Boolean)
