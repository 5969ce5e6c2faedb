import android.widget.TextView
import com.app.main.MainActivity
import com.mh.battery.sydcgj.R
import com.mh.battery.sydcgj.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testutil.StubBackend
import testutil.prefs
import testutil.screenshot
import testutil.waitFor
import java.util.concurrent.TimeUnit

/**
 * Starts the app as a phone would, with Robolectric as its host: the stub backend first, then the
 * launcher activity; it agrees to the consent dialog, lets the splash run into MainActivity and
 * opens each tab, writing a screenshot of every screen to target/screens/. README: the start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        StubBackend.start()
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            val consent = ShadowDialog.getLatestDialog()
            screenshot(splash, "01_splash_consent", consent)
            consent.findViewById<TextView>(R.id.tv_agree).performClick()
            // Agreeing starts the splash's token request against the stub backend, so the run
            // waits for a token before going on.
            waitFor("tourist token") { prefs().getString("login_token", "")!!.isNotEmpty() }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            screenshot(splash, "02_splash")
            // This lets the splash's delay run out so it starts MainActivity.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)

            // MainActivity is built from the intent the splash started, so the splash's extras
            // reach it as they would on a phone.
            val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            val tabs = intArrayOf(R.id.tv_tab_home, R.id.tv_tab_bill, R.id.tv_tab_cookbook, R.id.tv_tab_call)
            // Each tab is tapped in order and given a second to load before its screenshot, named
            // 10 to 13 by index.
            tabs.forEachIndexed { index, id ->
                main.findViewById<TextView>(id).performClick()
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
                screenshot(main, "1${index}_main_tab$index")
            }
            println("The app reached MainActivity; screenshots are in target/screens/")
        } finally {
            // The backend is stopped even when a step throws, so it does not outlive a failed run.
            StubBackend.stop()
        }
    }
}
