package core.call.common.feature

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import com.norrera.rryxiem.callsettings.IncomingCallActivity
import com.norrera.rryxiem.callsettings.TimerService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import shared.feature.core.model.TimerTick

/**
 * Receives the call tab's events. A Start (an Update is one too) counts its delay down in seconds,
 * restarting any count under way, while TimerService keeps the app in the foreground; then a
 * TimerTick stops the service, IncomingCallActivity shows the call and Finished is posted. The
 * application registers it when it starts. A posted Idle or Waiting becomes its state, so that
 * a submit after Idle starts a fresh count with the new delay.
 */
object CallManager {
    /**
     * Set only in register, so register must run before any Start arrives.
     */
    private lateinit var context: Context
    private var handler = Handler(Looper.getMainLooper())
    private var state: CallState = CallState.Idle
    private var delay = 0
    private var remaining = 0
    private var enabled = false
    private var call: CallState.Start? = null

    /**
     * Runs once a second. The tick that brings remaining to 0 or below rings, so a delay of 3
     * rings about 3 s after Start, and a delay of 0 or 1 rings after 1 s.
     */
    private val tick = object : Runnable {
        override fun run() {
            if (--remaining > 0) handler.postDelayed(this, 1000) else ring()
        }
    }

    fun register(context: Context) {
        // Cancels a pending tick on the old handler before it is replaced, since the tick could
        // not be removed from it afterwards.
        handler.removeCallbacks(tick)
        this.context = context.applicationContext
        handler = Handler(Looper.getMainLooper())
        state = CallState.Idle
        enabled = false
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /** True when no call is counting down. */
    fun shouldReset(): Boolean = !enabled

    /**
     * These setters change the fields without starting, stopping or restarting the countdown.
     */
    fun setState(state: CallState) {
        this.state = state
    }

    fun getState(): CallState = state

    fun setDelay(delay: Int) {
        this.delay = delay
    }

    fun getDelay(): Int = delay

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * The next tick counts down from this value.
     */
    fun setRemaining(remaining: Int) {
        this.remaining = remaining
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(start: CallState.Start) {
        call = start
        remaining = start.delay
        state = CallState.Running(start.delay)
        enabled = true
        // Drops the tick of an earlier Start, so a new Start or Update restarts the count rather
        // than running two at once.
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, 1000)
        ContextCompat.startForegroundService(context, Intent(context, TimerService::class.java))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(waiting: CallState.Waiting) {
        state = waiting
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(idle: CallState.Idle) {
        state = idle
    }

    private fun ring() {
        // With no Start received, there is nothing to show.
        val call = call ?: return
        state = CallState.Finished
        enabled = false
        // Posted before the activity is launched.
        EventBus.getDefault().post(TimerTick())
        context.startActivity(
            Intent(context, IncomingCallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("people", call.people).putExtra("number", call.number).putExtra("voice", call.ring)
                .putExtra("vibration", call.vibrate).putExtra("style", call.style)
        )
        // Posted after the launch is requested, so the call tab sees Finished once the call is on
        // its way to the screen.
        EventBus.getDefault().post(CallState.Finished)
    }
}
