/*
 * Runs the incoming call feature end to end under Robolectric. MainActivity opens on the call tab,
 * rows and option dialogs are set, and the submit button starts TimerService; looper time is then
 * advanced until IncomingCallActivity is launched. The helpers tap views, pick dialog entries and
 * read texts, idling the main looper where the screens post work. nextCall pops one entry at a
 * time from the application's started-activity queue, so any other launch left there has to be
 * drained before a call can be seen.
 */
package com.norrera.rryxiem.callsettings

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.app.main.MainActivity
import com.mh.battery.sydcgj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CallSettingTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun knowTheRing() {
        // Every data source gets a 1.5 second duration and no preparation delay, so the shadow
        // player can prepare and start the ring.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1500, 0) }
    }

    private fun openTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("index", 3)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.tapRow(list: Int, position: Int) {
        findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the option dialog behind a row and picks the given entry. */
    private fun MainActivity.pick(row: Int, position: Int) {
        tap(row)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // A null view still runs the list's item click listener for that position.
        dialog.listView.performItemClick(null, position, 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun seconds(n: Long) = ShadowLooper.idleMainLooper(n, TimeUnit.SECONDS)

    /**
     * Pops exactly one started activity and returns it only if it is the call screen; any other
     * launch is consumed and yields null.
     */
    private fun nextCall(): Intent? = shadowOf(app).nextStartedActivity
        ?.takeIf { it.component?.className == IncomingCallActivity::class.java.name }

    @Test
    fun setsACallThatRingsAfterTheDelayAndCloses() {
        val main = openTab()
        // Row 1 of the time list gives the delay checked below: no call at 9 seconds, a call at
        // 10.
        main.tapRow(R.id.rcv_time_item, 1)
        main.pick(R.id.rl_select_people, 2)
        main.pick(R.id.rl_select_number, 3)
        main.tap(R.id.cb_shock)

        main.tap(R.id.rl_select_style)
        val toStyle = shadowOf(main).nextStartedActivityForResult.intent
        // Takes the style screen's launch off the application queue; otherwise nextCall would pop
        // it in place of the call.
        shadowOf(app).nextStartedActivity
        val style = Robolectric.buildActivity(StyleSelectActivity::class.java, toStyle).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Row 2 is the third style, so the tab shows style 3 and the call screen later uses
        // call_style_03.
        style.tapRow(R.id.rcv_style, 2)
        style.tap(R.id.tv_save)
        assertEquals(103, shadowOf(style).resultCode)
        shadowOf(main).receiveResult(toStyle, 103, shadowOf(style).resultIntent)
        assertEquals("来电样式3", main.text(R.id.tv_style))

        main.tap(R.id.tv_ml_click)
        // The submit only requests the service; the test builds it from that intent and runs
        // create and one start command itself.
        val service = Robolectric.buildService(TimerService::class.java, shadowOf(app).nextStartedService)
            .create().startCommand(0, 1).get()
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(R.drawable.ic_call_timer, notification.smallIcon.resId)
        assertEquals("Notifa", notification.channelId)

        seconds(9)
        assertNull(nextCall())
        seconds(1)
        val call = nextCall()!!
        // The service leaves the foreground once the call has been launched.
        assertTrue(shadowOf(service).isForegroundStopped)

        val screen = Robolectric.buildActivity(IncomingCallActivity::class.java, call).setup()
        val incoming = screen.get()
        // People entry 2 and number entry 3, picked above, show on the call screen.
        assertEquals("老板", incoming.text(R.id.tv_people))
        assertEquals("10086", incoming.text(R.id.tv_number))
        val background = incoming.findViewById<ImageView>(R.id.iv_style).drawable
        assertEquals(R.drawable.call_style_03, shadowOf(background).createdFromResId)
        val player = incoming.mediaPlayer!!
        assertTrue(player.isPlaying)
        val vibrator = app.getSystemService(Vibrator::class.java)
        // The vibration comes from the cb_shock box ticked earlier.
        assertTrue(shadowOf(vibrator).isVibrating)

        incoming.tap(R.id.ll_call_accept)
        assertTrue(incoming.isFinishing)
        // Tearing the screen down has to release the player to END and stop the vibration.
        screen.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        assertFalse(shadowOf(vibrator).isVibrating)

        // A second submit without changes rings again after the same ten seconds with the same
        // caller, so the settings outlast the first call.
        main.tap(R.id.tv_ml_click)
        seconds(10)
        assertEquals("老板", nextCall()!!.getStringExtra("people"))
    }

    @Test
    fun submittingAgainWhileCountingRestartsWithTheNewValues() {
        val main = openTab()
        main.tap(R.id.tv_ml_click)
        // Three seconds into the first countdown, the caller and the delay are changed and the
        // call is submitted again.
        seconds(3)
        main.pick(R.id.rl_select_people, 4)
        main.tapRow(R.id.rcv_time_item, 1)
        main.tap(R.id.tv_ml_click)
        seconds(9)
        assertNull(nextCall())
        seconds(1)
        // The call comes 10 seconds after the resubmit, 13 in all, and carries the new caller.
        assertEquals("快递", nextCall()!!.getStringExtra("people"))
        seconds(10)
        // No second call follows, so the first countdown must not fire on its own.
        assertNull(nextCall())
    }

    @Test
    fun pickersReturnTheirChoice() {
        val style = Robolectric.buildActivity(StyleSelectActivity::class.java, Intent()).setup().get()
        // With no row tapped, saving returns style 1.
        style.tap(R.id.tv_save)
        assertEquals(103, shadowOf(style).resultCode)
        assertEquals(1, shadowOf(style).resultIntent.getIntExtra("selectStyle", 0))

        val intent = Intent(app, TimeSelectActivity::class.java).putExtra("time", 20)
        val time = Robolectric.buildActivity(TimeSelectActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Row 3 returns 30 even though 20 came in, and the tap alone returns the choice and
        // finishes the screen.
        time.tapRow(R.id.rcv_time_item, 3)
        assertEquals(102, shadowOf(time).resultCode)
        assertEquals(30, shadowOf(time).resultIntent.getIntExtra("selectTime", 0))
        assertTrue(time.isFinishing)
    }
}
