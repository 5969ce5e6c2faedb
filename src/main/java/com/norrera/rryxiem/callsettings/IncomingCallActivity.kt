/*
 * Shows a simulated incoming-call screen whose caller name, number, background picture, ringtone
 * and vibration are all set by the launching intent's extras. getLayoutId names the layout and
 * initBundleData fills it, starts the sound and vibration the extras ask for, and wires the two
 * buttons. The refuse button and the accept button both only finish the screen. onDestroy then
 * cancels the vibrator and releases the player.
 */
package com.norrera.rryxiem.callsettings

import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.mh.battery.sydcgj.R
import com.app.main.base.BaseActivity

import java.io.IOException

class IncomingCallActivity : BaseActivity() {
    override fun initView() {}
    /**
     * Set only when the "vibration" extra is true, so it stays null otherwise; onDestroy checks
     * for that before cancelling.
     */
    var vibrator: Vibrator? = null
    /**
     * Null until playRingtone creates a player, and null again once onDestroy releases it.
     */
    var mediaPlayer: MediaPlayer? = null

    fun onRefuseClick(v: View?) {
        finish()
    }

    override fun initBundleData(savedInstanceState: Bundle?) {
        val incomingCallWindowPeopleTextView =
            findViewById<TextView>(R.id.tv_people)
        incomingCallWindowPeopleTextView.text = intent.getStringExtra("people")
        val incomingCallWindowNumberTextView =
            findViewById<TextView>(R.id.tv_number)
        incomingCallWindowNumberTextView.text = intent.getStringExtra("number")
        // With "vibration" the phone vibrates, one second on and one off, until the screen closes.
        if (intent.getBooleanExtra("vibration", false)) {
            vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
            vibrator?.vibrate(longArrayOf(0, 1000, 1000), 0)
        }
        if (intent.getBooleanExtra("voice", false) == true) {
            playRingtone()
        }

        // Values 1 to 4 each pick one background picture; 0 (the default when the extra is
        // missing) or any other value leaves the layout's own image in place.
        val type = intent.getIntExtra("style", 0)
        when (type) {
            1 -> {
                findViewById<ImageView>(R.id.iv_style)
                    .setImageResource(R.drawable.call_style_01)
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_style)
                    .setImageResource(R.drawable.call_style_02)
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_style)
                    .setImageResource(R.drawable.call_style_03)
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_style)
                    .setImageResource(R.drawable.call_style_04)
            }
        }

        findViewById<LinearLayout>(R.id.ll_call_refuse)
            .setOnClickListener { v -> onRefuseClick(v) }
        findViewById<LinearLayout>(R.id.ll_call_accept)
            .setOnClickListener { v -> onAcceptClick(v) }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_incoming_call
    }

    fun onAcceptClick(v: View?) {
        finish()
    }

    val isRingtonePlaying: Boolean
        get() {
            // False both before playRingtone has run and after onDestroy has nulled the player.
            return if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                true
            } else false
        }

    fun pauseRingtone() {
        // The guard skips pausing when there is no player or it is not currently playing.
        if (!isRingtonePlaying) return
        mediaPlayer?.pause()
    }

    /**
     * Opens ring.aac from the app's assets and passes the player the descriptor's start offset and
     * length, because an asset is a region inside the packaged file rather than a file of its own.
     * The descriptor is closed once setDataSource holds it, and prepare runs synchronously before
     * start. An IOException is only logged, so the screen stays silent.
     */
    fun playRingtone() {
        try {
            val afd: AssetFileDescriptor = assets.openFd("ring.aac")
            mediaPlayer = MediaPlayer()
            mediaPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            afd.close()
            mediaPlayer?.prepare()
            mediaPlayer?.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * The player is released whether or not the ringtone is still playing.
     */
    override fun onDestroy() {
        super.onDestroy()
        // cancel stops the pattern started in initBundleData, which repeats from its first entry
        // and would otherwise not end on its own.
        if (vibrator != null) {
            vibrator!!.cancel()
            vibrator = null
        }
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
