package testutil

import android.app.Activity
import android.view.View
import android.widget.TextView
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Taps a view; the clock moves on first, so a tap is never taken for a double tap (ClickUtil). */
fun tap(view: View) {
    ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    view.performClick()
    // Runs what the click posted, so the caller sees its effect at once.
    ShadowLooper.idleMainLooper()
}

fun Activity.tap(id: Int) = tap(findViewById<View>(id))

fun Activity.shown(id: Int) = findViewById<TextView>(id).text.toString()
