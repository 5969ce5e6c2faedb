package testutil

import android.content.Context
import android.content.SharedPreferences
import org.robolectric.RuntimeEnvironment

/** The app's preferences file, as PrefsUtil keeps it. */
fun prefs(): SharedPreferences =
    RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
