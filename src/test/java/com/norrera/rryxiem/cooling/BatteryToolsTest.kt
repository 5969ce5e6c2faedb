/*
 * Covers the battery and device tool screens under Robolectric. Before each test RxJava's
 * computation scheduler is replaced by a TestScheduler, and it is reset afterwards. later()
 * advances that clock and the main looper by the same amount, so Rx timers, handlers and
 * count-down timers reach their deadlines together. The battery helper sends battery broadcasts,
 * network() fakes connectivity and Wi-Fi, and writeSettings sets the app op for writing system
 * settings. Screens open through start(), which idles the looper after setup, and next() pops the
 * launches they make one at a time.
 */
package com.norrera.rryxiem.cooling

import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.os.BatteryManager
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.main.MainActivity
import com.calendar.adapter.CalendarDayAdapter
import com.app.main.web.WebViewActivity
import com.mh.battery.sydcgj.R
import com.norrera.rryxiem.cookbook.CookbookActivity
import com.norrera.rryxiem.feedback.SettingsActivity
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.shadows.ShadowToast
import testutil.battery
import testutil.prefs
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BatteryToolsTest {
    /**
     * One clock shared by every Rx computation timer the screens start during a test.
     */
    private val rxClock = TestScheduler()

    @Before
    fun rxOnTestClock() = RxJavaPlugins.setComputationSchedulerHandler { rxClock }

    @After
    fun rxReset() = RxJavaPlugins.reset()

    private fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { ShadowLooper.idleMainLooper() }

    /** Lets time pass for the Rx timers, the handlers and the count-down timers alike. */
    private fun later(ms: Long) {
        rxClock.advanceTimeBy(ms, TimeUnit.MILLISECONDS)
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun visible(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE

    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    private val app get() = RuntimeEnvironment.getApplication()

    /** Puts a device without mobile network on a network of the given type; its Wi-Fi has 192.168.1.23, mask 255.255.255.0. */
    private fun network(type: Int) {
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).apply {
            setActiveNetworkInfo(info)
            // The Wi-Fi entry exists only for a Wi-Fi connection, but the Wi-Fi address and mask
            // below are set either way.
            setNetworkInfo(ConnectivityManager.TYPE_WIFI, if (type == ConnectivityManager.TYPE_WIFI) info else null)
            setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        }
        val wifi = shadowOf(app.getSystemService(WifiManager::class.java))
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setInetAddress(java.net.InetAddress.getByName("192.168.1.23")) })
        wifi.setDhcpInfo(DhcpInfo().apply { netmask = 0x00FFFFFF })
    }

    /* A battery broadcast is sticky: a screen opened after it shows it at once, and a screen that is up shows the next one. */

    @Test
    fun homeRecordsChargingAndEachEntryOpensItsScreen() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        battery(50, plugged = true)
        battery(45, plugged = false)
        // Calendar months count from 0, so 1 is added to get the shown month.
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        // The count is one day after charging at 50 and then unplugging at 45, and zero once a
        // charging broadcast at 90 follows.
        assertEquals("${month}月健康充电1天", text(start(ChargeStatusActivity::class.java), R.id.tv_month))
        battery(90, plugged = true)
        assertEquals("${month}月健康充电0天", text(start(ChargeStatusActivity::class.java), R.id.tv_month))

        // mapOf keeps insertion order, so tv_ba is clicked last and its intent is the one left in
        // opened for the url check.
        val entries = mapOf(
            R.id.im_setting to SettingsActivity::class.java, R.id.tv_wish to CookbookActivity::class.java,
            R.id.im_fun_wdgj to CoolingGuideActivity::class.java, R.id.im_fun_hdjc to BatteryAppScanActivity::class.java,
            R.id.im_fun_bmi to BmiActivity::class.java, R.id.im_fun_cdjl to ChargeStatusActivity::class.java,
            R.id.im_fun_sjxx to PhoneInfoActivity::class.java, R.id.tv_ba to WebViewActivity::class.java
        )
        var opened: Intent? = null
        for ((id, screen) in entries) {
            home.findViewById<View>(id).performClick()
            // Each click's launch is popped before the next click, so every check reads the launch
            // of its own entry.
            opened = next(home)
            assertEquals(screen.name, opened.component!!.className)
        }
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", opened!!.getStringExtra("url"))
    }

    @Test
    fun coolingShowsTheTemperatureLowersItAndRemembersTheTime() {
        // 452 is in tenths of a degree, the battery broadcast's unit, so the guide shows 45 and
        // the high temperature tip.
        battery(50, plugged = false, temperature = 452)
        val guide = start(CoolingGuideActivity::class.java)
        assertEquals("45", text(guide, R.id.tv_number))
        assertEquals("手机温度过高", text(guide, R.id.tv_tem_tip))
        assertTrue(guide.findViewById<RecyclerView>(R.id.app_list).adapter!!.itemCount > 0)
        guide.findViewById<View>(R.id.tv_commit).performClick()
        val progress = start(CoolingProgressActivity2::class.java, next(guide))
        assertTrue(guide.isFinishing)
        // After three seconds the progress screen opens the result with from_statu 10.
        later(3000)
        val shown = next(progress)
        assertEquals(10, shown.getIntExtra("from_statu", 0))
        val result = start(CoolingResultActivity::class.java, shown)
        val drop = Regex("成功降温了(\\d)°C").matchEntire(text(result, R.id.tv_finish_context))!!.groupValues[1].toInt()
        // The shown drop has to be 4 or 5 degrees.
        assertTrue(drop in 4..5)
        // The cooling time has been stored within the last minute.
        assertTrue(System.currentTimeMillis() - prefs().getLong("guide_cool_time", 0) < 60_000)

        val again = start(CoolingGuideActivity::class.java)
        // A later guide shows 45.2 minus the drop, truncated: a drop of 5 gives 40.2, shown as 40
        // with the normal tip.
        assertEquals("${(45.2f - drop).toInt()}", text(again, R.id.tv_number))
        assertEquals("手机温度正常", text(again, R.id.tv_tem_tip))
        // Reopening the result with the same intent reports that cooling is already done.
        assertEquals("降温已完成", text(start(CoolingResultActivity::class.java, shown), R.id.tv_finish_context))
    }

    @Test
    fun scanShowsTheAppsThenTheResultAndASecondScanGoesStraightToIt() {
        val scan = start(BatteryAppScanActivity::class.java)
        // The law animation shows first; after 3 seconds it gives way to the app icons.
        assertTrue(visible(scan, R.id.law))
        later(3000)
        assertTrue(!visible(scan, R.id.law) && visible(scan, R.id.ry_app))
        assertEquals("正在关闭耗电应用...", text(scan, R.id.tv_available_time))
        val icons = scan.findViewById<RecyclerView>(R.id.ry_app).adapter!!.itemCount
        assertTrue(icons in 1..24)
        later(2000)
        // Two more seconds complete the count, e.g. 12/12 for 12 icons.
        assertEquals("$icons/$icons", text(scan, R.id.nat_progress))
        later(1000)
        val result = next(scan)
        assertEquals(BatteryResultActivity::class.java.name, result.component!!.className)
        // The first scan reports type 1; a second scan goes straight to the result with type 0 and
        // finishes.
        assertEquals(1, result.getIntExtra("type", -1))
        assertTrue(scan.isFinishing)
        assertEquals("优化完成", text(start(BatteryResultActivity::class.java, result), R.id.tv_result))

        val again = start(BatteryAppScanActivity::class.java)
        assertEquals(0, next(again).getIntExtra("type", -1))
        assertTrue(again.isFinishing)
    }

    @Test
    fun chargeRecordShowsPercentTimeAndTheMonthFromSunday() {
        battery(55, plugged = true)
        // The expected times match ten minutes per percent still to charge, or per percent left
        // when unplugged: 55% leaves 45, 450 minutes or 7 hours 30; 50% gives 500 minutes or 8
        // hours 20; 40% unplugged gives 400 minutes or 6 hours 40.
        val record = start(ChargeStatusActivity::class.java)
        assertEquals("55%", text(record, R.id.tv_percent))
        assertEquals("预计需要7小时30分钟充满", text(record, R.id.tv_time))
        battery(50, plugged = true)
        // The open screen updates on each new broadcast without reopening.
        assertEquals("50%", text(record, R.id.tv_percent))
        assertEquals("预计需要8小时20分钟充满", text(record, R.id.tv_time))
        battery(40, plugged = false)
        assertEquals("40%", text(record, R.id.tv_percent))
        assertEquals("预计可用6小时40分钟", text(record, R.id.tv_time))
        battery(100, plugged = true)
        assertEquals("已充满", text(record, R.id.tv_time))
        // The full state is sticky, so screens opened afterwards show it too.
        assertEquals("已充满", text(start(ChargeStatusActivity::class.java), R.id.tv_time))
        assertEquals("已充满", text(start(PhoneInfoActivity::class.java), R.id.tv_charging_state))

        val calendar = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
        // DAY_OF_WEEK counts Sunday as 1, so a month that starts on a Wednesday (4) needs 3 blank
        // cells, stored as -1 ahead of the days 1 to the month's length.
        val blanks = calendar.get(Calendar.DAY_OF_WEEK) - 1
        val days = record.findViewById<RecyclerView>(R.id.recycle_view).adapter as CalendarDayAdapter
        assertEquals(List(blanks) { -1 } + (1..calendar.getActualMaximum(Calendar.DAY_OF_MONTH)), days.data)
        assertTrue(text(record, R.id.tv_month).startsWith("${calendar.get(Calendar.MONTH) + 1}月健康充电"))

        record.findViewById<View>(R.id.iv_phono_info).performClick()
        assertEquals(PhoneInfoActivity::class.java.name, next(record).component!!.className)
    }

    @Test
    fun phoneInfoAndBatteryInfoShowTheBroadcastAndTheSystem() {
        val phone = start(PhoneInfoActivity::class.java)
        // Broadcast values are in tenths of a degree and millivolts: 365 shows as 36.5°C and 4200
        // as 4.2V.
        battery(80, plugged = true, temperature = 365, voltage = 4200)
        assertEquals("充电中", text(phone, R.id.tv_charging_state))
        assertEquals("80%", text(phone, R.id.tv_percent))
        assertEquals("4.2V", text(phone, R.id.tv_voltage))
        assertEquals("36.5°C", text(phone, R.id.tv_temp))
        assertEquals("Li-ion", text(phone, R.id.tv_technology))
        assertEquals(Build.MODEL, text(phone, R.id.tv_model))
        assertEquals("Android " + Build.VERSION.RELEASE, text(phone, R.id.tv_system_version))
        assertEquals(Runtime.getRuntime().availableProcessors().toString(), text(phone, R.id.tv_cpu_count))

        // CURRENT_NOW is in microamperes; -1250000 shows as 1250mA, without the sign.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(BatteryManager::class.java))
            .setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -1250000)
        battery(55, plugged = true)
        val info = start(BatteryInfoActivity::class.java)
        assertEquals("正在充电：55%", text(info, R.id.tv_percent))
        // Overheat health shows as the poor rating, and unplugging switches the percent prefix to
        // discharging.
        battery(60, plugged = false, health = BatteryManager.BATTERY_HEALTH_OVERHEAT)
        assertEquals("正在放电：60%", text(info, R.id.tv_percent))
        assertEquals("放电中", text(info, R.id.tv_charging_way))
        assertEquals("较差", text(info, R.id.tv_health))
        assertEquals("4.2V", text(info, R.id.tv_voltage))
        assertEquals("1250mA", text(info, R.id.tv_electricity))
    }

    @Test
    fun phoneInfoReadsTheWifiAndOpensOnADeviceWithoutMobileNetwork() {
        network(ConnectivityManager.TYPE_WIFI)
        val phone = start(PhoneInfoActivity::class.java)
        assertEquals("WiFi", text(phone, R.id.tv_network_state))
        // On Wi-Fi, the address and mask come from the WifiManager values set in network().
        assertEquals("192.168.1.23", text(phone, R.id.tv_network_ip))
        assertEquals("255.255.255.0", text(phone, R.id.tv_network_mask))

        // With ethernet active and neither a Wi-Fi nor a mobile entry, the screen reports no
        // network even though a Wi-Fi address is still set.
        network(ConnectivityManager.TYPE_ETHERNET)
        assertEquals("无网络", text(start(PhoneInfoActivity::class.java), R.id.tv_network_state))
    }

    private fun writeSettings(mode: Int) = shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, mode)

    @Test
    fun powerSavingAsksForWriteSettingsThenWritesThemAndShowsBatteryInfo() {
        writeSettings(AppOpsManager.MODE_ERRORED)
        val guide = start(PermissionGuideActivity::class.java)
        guide.findViewById<View>(R.id.tv_jiance).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        // Confirming the dialog starts the system page for this package, for a result.
        val systemPage = shadowOf(guide).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, systemPage.intent.action)
        assertEquals("package:" + app.packageName, systemPage.intent.dataString)
        // The result code is not what counts: with the op still denied the toast appears, and once
        // it is allowed the same cancelled result moves on to the progress screen.
        shadowOf(guide).receiveResult(systemPage.intent, Activity.RESULT_CANCELED, null)
        assertEquals("此功能需要开启权限才可使用", ShadowToast.getTextOfLatestToast())
        writeSettings(AppOpsManager.MODE_ALLOWED)
        shadowOf(guide).receiveResult(systemPage.intent, Activity.RESULT_CANCELED, null)
        assertEquals(CoolingProgressActivity::class.java.name, next(guide).component!!.className)

        val saving = start(CoolingProgressActivity::class.java)
        // 4800 ms lets the saving run finish: it writes a 15 second screen timeout, manual
        // brightness 63 and rotation off, stores bluetooth as false, then opens
        // BatteryInfoActivity and finishes.
        later(4800)
        val settings = app.contentResolver
        assertEquals(15000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT))
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(63, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(0, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION))
        assertTrue(prefs().contains("bluetooth") && !prefs().getBoolean("bluetooth", true))
        assertEquals(BatteryInfoActivity::class.java.name, next(saving).component!!.className)
        assertTrue(saving.isFinishing)
    }

    @Test
    fun bmiFromHeightAndWeightAndAnEmptyEntryIsRefused() {
        val bmi = start(BmiActivity::class.java)
        bmi.findViewById<EditText>(R.id.et_height).setText("170")
        // With only the height filled in, the calculation is refused and the result stays empty.
        bmi.findViewById<View>(R.id.tv_calc).performClick()
        assertEquals("请输入身高和体重", ShadowToast.getTextOfLatestToast())
        assertEquals("", text(bmi, R.id.tv_bmi))
        bmi.findViewById<EditText>(R.id.et_weight).setText("65")
        bmi.findViewById<View>(R.id.tv_calc).performClick()
        // 65 / 1.7² = 22.49, shown with one decimal as 22.5.
        assertEquals("22.5", text(bmi, R.id.tv_bmi))
    }

    @Test
    fun networkCheckRunsItsThreeStepsAndTheCoolingSplashOpensTheGuide() {
        network(ConnectivityManager.TYPE_WIFI)
        val check = start(NetworkCheckActivity::class.java)
        assertEquals("192.168.1.23", text(check, R.id.tv_ip_address))
        assertEquals("255.255.255.0", text(check, R.id.tv_netmask))
        check.findViewById<View>(R.id.tv_start).performClick()
        // Start shows the check animation and the third progress bar; by 2 seconds step 1 is
        // complete and step 2 is not, and by 6 seconds all three steps are done and the final icon
        // replaces the animation.
        assertTrue(visible(check, R.id.lav_wlzd) && visible(check, R.id.progressbar_3))
        later(2000)
        assertTrue(visible(check, R.id.iv_progress_complate_1) && !visible(check, R.id.iv_progress_complate_2))
        later(4000)
        assertTrue(visible(check, R.id.iv_progress_complate_3) && visible(check, R.id.iv_wlzd) && !visible(check, R.id.lav_wlzd))

        val splash = start(SplashActivity::class.java)
        // The splash opens the guide after 4 seconds and finishes.
        later(4000)
        assertEquals(GuideActivity::class.java.name, next(splash).component!!.className)
        assertTrue(splash.isFinishing)
        // A pause and resume before the delay still leads to the guide once 4 seconds pass.
        val paused = Robolectric.buildActivity(SplashActivity::class.java).setup().pause().resume().get()
        later(4000)
        assertEquals(GuideActivity::class.java.name, next(paused).component!!.className)
        val guide = start(GuideActivity::class.java)
        // Opening the guide stores isFirst3 as true.
        assertTrue(prefs().getBoolean("isFirst3", false))
        guide.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(guide.isFinishing)
    }
}
