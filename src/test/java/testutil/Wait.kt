package testutil

import org.junit.Assert.fail
import org.robolectric.shadows.ShadowLooper

/** Runs the main looper until the condition holds: backend calls finish on other threads. */
fun waitFor(what: String = "condition", seconds: Int = 10, condition: () -> Boolean) {
    // The multiplication is done as Long, so large timeouts don't overflow Int.
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        // Idling before each check lets results posted back from other threads reach the main
        // thread first.
        ShadowLooper.idleMainLooper()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}
