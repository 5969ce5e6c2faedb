package com.norrera.rryxiem.callsettings

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.mh.battery.sydcgj.R
import shared.feature.core.model.TimerTick
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TimerService : Service() {
    val eventBus: EventBus = EventBus.getDefault()


    /**
     * On O and above the service is first detached from the foreground and its notification
     * removed; it stops in either case.
     */
    private fun stopService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
            stopSelf()
        } else {
            stopSelf()
        }
    }

    override fun onCreate() {
        super.onCreate()
        eventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        eventBus.unregister(this)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Any TimerTick posted on the default bus ends the service, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: TimerTick) {
        stopService()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Android O and above needs a channel and a foreground notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id is the current time modulo 10000, plus 1: startForeground rejects an id of 0.
            val notificationId = (System.currentTimeMillis() % 10000).toInt() + 1
            // Creating a channel that already exists with this id changes nothing, so repeated
            // starts are harmless.
            val channel = NotificationChannel("Notifa", "timer_news", NotificationManager.IMPORTANCE_HIGH)
            val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(channel)
            // A notification without a small icon is refused by startForeground.
            val notification = NotificationCompat.Builder(application, "Notifa").setSmallIcon(R.drawable.ic_call_timer).build()
            startForeground(notificationId, notification)
        }
        // If the process is killed, the system does not recreate the service.
        return START_NOT_STICKY
    }

}
