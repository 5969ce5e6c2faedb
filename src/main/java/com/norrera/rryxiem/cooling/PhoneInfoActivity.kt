/*
 * Shows a device-information screen. initBundleData fills text views with the model, OS release,
 * storage, RAM, screen size, network and CPU details, and subscribes to a battery view model whose
 * updates reach onBatteryChanged and onChargingChanged. Those two callbacks share the batteryLevel
 * field, so the charging label depends on the last percentage seen. getNetworkState fills the
 * ipAddress and netmask fields as a side effect, so it must run before those fields are shown.
 */
package com.norrera.rryxiem.cooling

import android.app.ActivityManager
import android.content.Context
import android.graphics.Point
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.battery.model.BatteryInfo
import com.battery.model.ChargeState
import com.gyf.immersionbar.ImmersionBar
import com.mh.battery.sydcgj.R
import com.app.main.base.BaseActivity
import com.presentation.viewmodel.BatteryViewModel

import common.util.core.adjustForStatusBar
import common.util.core.PrefsUtil
import common.util.core.ImmersiveHelper

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.text.DecimalFormat
import java.util.Collections

class PhoneInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        // 布局资源ID
        return 2131427516
    }

    override fun initView() {
    }

    /**
     * -1 marks that no reading has arrived yet, so the first real percentage (0 to 100) always
     * passes the change check in onBatteryChanged.
     */
    private var batteryLevel = -1
    /**
     * Stays empty unless getNetworkState finds WiFi or a connected mobile link; an empty value is
     * displayed as 0.0.0.0.
     */
    private var ipAddress = "" // 当前IP地址
    /**
     * Only the WiFi branch of getNetworkState replaces this value, so on mobile data the mask
     * keeps showing 0.0.0.0.
     */
    private var netmask = "0.0.0.0" // 子网掩码

    /**
     * Picks one of three labels: connected at exactly 100 percent, connected below that, or not
     * connected.
     */
    private fun onChargingChanged(chargeState: ChargeState) {
        if (chargeState.isConnected) {
            // batteryLevel is set by onBatteryChanged first: the battery info is observed first.
            if (batteryLevel==100){
                findViewById<TextView>(R.id.tv_charging_state).text = "已充满"//充满
            }else{
                findViewById<TextView>(R.id.tv_charging_state).text = "充电中"//充电中
            }
        } else {
            findViewById<TextView>(R.id.tv_charging_state).text = "放电中"//放电中
        }
    }

    private fun onBatteryChanged(batteryInfo: BatteryInfo) {
        // The views are rewritten only when the percentage changes, so a new voltage or
        // temperature at the same percentage is not shown until the level moves.
        if (batteryLevel != batteryInfo.percent) {
            batteryLevel = batteryInfo.percent
            findViewById<TextView>(R.id.tv_voltage).text = batteryInfo.batteryVoltage
            findViewById<TextView>(R.id.tv_temp).text = batteryInfo.batteryTem + "°C"
            findViewById<TextView>(R.id.tv_percent).text = batteryLevel.toString() + "%"
            findViewById<TextView>(R.id.tv_technology).text = batteryInfo.technology

        }
    }

    fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Checks run in a fixed order: no usable active network returns "无网络", a WiFi link returns
     * "WiFi", and anything else is classed by the telephony network type. A type the when block
     * does not list keeps the "无网络" text even though a network is active.
     */
    fun getNetworkState(context: Context): String {
        var netState = "无网络"
        val connectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork: NetworkInfo? = connectivityManager.getActiveNetworkInfo()
        // This early return leaves ipAddress and netmask as they were.
        if (activeNetwork == null || !activeNetwork.isAvailable()) {
            return netState
        }
        // 检查是否WiFi连接
        val wifiInfo: NetworkInfo? =
            connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        if (wifiInfo != null) {
            val state: NetworkInfo.State? = wifiInfo.getState()
            if (state != null) {
                // A link that is still connecting also counts, so "WiFi" can be returned before an
                // address is assigned, and the IP then shows as 0.0.0.0.
                if ((state === NetworkInfo.State.CONNECTED
                            || state === NetworkInfo.State.CONNECTING)
                ) {
                    val wifiManager = context
                            .getSystemService(Context.WIFI_SERVICE) as WifiManager
                    // The connection IP and the DHCP netmask both arrive as ints that intToIp
                    // splits with the lowest byte as the first octet.
                    val connectionInfo = wifiManager.getConnectionInfo()

                    // 获取IP地址
                    ipAddress = intToIp(connectionInfo.getIpAddress())

                    // 获取子网掩码（通过DhcpInfo）
                    netmask = intToIp(wifiManager.getDhcpInfo().netmask)
                    return "WiFi"
                }
            }
        }

        // 检查是否移动网络连接
        val mobileInfo: NetworkInfo? = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        // The mobile IP is looked up only when the mobile link reports connected, but the
        // generation label below is chosen either way.
        if (mobileInfo?.isConnected() == true) {
            // 获取移动网络IP（通过遍历网络接口）
            ipAddress = getLocalIpAddress()
        }
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val networkType: Int = telephonyManager.getNetworkType()
        when (networkType) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN -> netState =
                "2G"

            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD -> netState =
                "3G"

            // 19 为系统隐藏的LTE类型
            TelephonyManager.NETWORK_TYPE_LTE, 19 -> netState = "4G"
            TelephonyManager.NETWORK_TYPE_NR -> netState = "5G"
            else -> {}
        }

        return netState
    }

    override fun initStatusBar() {
        super.initStatusBar()
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init()
    }

    /**
     * Returns the first non-loopback IPv4 address in the order the interfaces are listed, which
     * need not be the mobile interface. A SocketException gives an empty string.
     */
    fun getLocalIpAddress(): String {
        try {
            val interfaces: List<NetworkInterface> =
                Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf: NetworkInterface in interfaces) {
                val addrs: List<InetAddress> = Collections.list(intf.getInetAddresses())
                for (addr: InetAddress in addrs) {
                    if (!addr.isLoopbackAddress() && addr is Inet4Address) {
                        return addr.getHostAddress()
                    }
                }
            }
        } catch (ex: SocketException) {
        }
        return ""
    }

    /**
     * 通过ActivityManager获取内存信息
     * @return 可用内存（单位：字节）
     */
    fun getAvailableMemory(): Long {
        // Gives the free RAM in bytes, which initBundleData subtracts from getTotalMemory to get
        // the used share.
        val activityManager: ActivityManager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)
        return memoryInfo.availMem
    }

    /**
     * 通过StatFs获取数据分区信息
     * @return 可用存储空间（单位：字节）
     */
    fun getAvailableStorage(): Long {
        // Block size and block count are both widened to Long before they are multiplied, so large
        // partitions cannot overflow an Int.
        val data: File = Environment.getDataDirectory()
        val statFs = StatFs(data.path)
        // 可用空间 = 可用块数 * 块大小（单位：Bytes）
        return statFs.getBlockSize().toLong() * statFs.availableBlocks.toLong()
    }

    // 工具方法：将int类型的IP转换为字符串
    fun intToIp(ip: Int): String {
        return ((ip and 0xFF).toString() + "." +
                ((ip shr 8) and 0xFF) + "." +
                ((ip shr 16) and 0xFF) + "." +
                ((ip shr 24) and 0xFF))
    }

    /**
     * The views are looked up here, so the base class must have set the layout from getLayoutId
     * before this runs.
     */
    override fun initBundleData(bundle: Bundle?) {
        ImmersiveHelper.setupTitleBar(this, findViewById<RelativeLayout>(R.id.rl_com_title))

        // Both keys are set to true every time this screen opens.
        PrefsUtil.put("isFirst1", true)
        PrefsUtil.put("isFirst", true)
        adjustForStatusBar(findViewById<FrameLayout>(R.id.fy_phone_detail))
        val viewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)

        // Both observers are tied to this activity's lifecycle, so the callbacks run only while it
        // is active.
        viewModel.getBatteryInfo().observe(this, Observer<BatteryInfo> { this.onBatteryChanged(it) })
        viewModel.getChargeState().observe(this, Observer<ChargeState> { this.onChargingChanged(it) })


        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener { v: View -> this.onBackClicked(v) }
        findViewById<TextView>(R.id.tv_model).text = Build.MODEL
        findViewById<TextView>(R.id.tv_system_version).text = "Android " + Build.VERSION.RELEASE
        // Bytes are divided by 1024³. For example, 53687091200 bytes gives 50.0.
        val availableStorageGb = getAvailableStorage() * 1f / (1024 * 1024 * 1024)
        findViewById<TextView>(R.id.tv_av_Memory).text = DecimalFormat("#.0").format(
            availableStorageGb.toDouble()
        ) + "G"
        // Used RAM percent is (total − available) × 100 / total. For example, a total of 4e9 with
        // 1e9 free gives 75.0. The "#.0" pattern drops a leading zero, so 0.5 prints as ".5".
        findViewById<TextView>(R.id.tv_used_Memory).text =
            DecimalFormat("#.0").format(((getTotalMemory() - getAvailableMemory()) * (100f) / getTotalMemory()).toDouble()) + "%"
        showScreenSize()

        // 网络
        findViewById<TextView>(R.id.tv_network_state).text = getNetworkState(this)
        // getNetworkState on the line above must run first, because it is the call that fills
        // ipAddress and netmask.
        findViewById<TextView>(R.id.tv_network_ip).text = if (ipAddress.isEmpty()) "0.0.0.0" else ipAddress
        findViewById<TextView>(R.id.tv_network_mask).text = if (netmask.isEmpty()) "0.0.0.0" else netmask
        // 处理器
        findViewById<TextView>(R.id.tv_cpu).text = getCpuAbi()
        findViewById<TextView>(R.id.tv_cpu_count).text = Runtime.getRuntime().availableProcessors().toString()
        // 内存
        findViewById<TextView>(R.id.tv_used_memory).text = DecimalFormat("#.00").format((getTotalMemory() * 1f / 1000000000).toDouble()) + "G"
        Log.e("123:",getTotalMemory() .toString()+" == "+getAvailableStorage())
        // Both parts use 1024³ units, so the free and total storage figures can be compared
        // directly.
        findViewById<TextView>(R.id.tv_av_tot_memory).text = DecimalFormat("#.0").format(
            availableStorageGb.toDouble()
        ) + "G可用; " + DecimalFormat("#.0").format((getTotalStorage() *1f / (1024 * 1024 * 1024)).toDouble()) + "G总共"
    }

    fun getTotalStorage(): Long {
        val data: File = Environment.getDataDirectory()
        val statFs = StatFs(data.path)
        // 总空间 = 总块数 * 块大小（单位：Bytes）
        return statFs.getBlockSize().toLong() * statFs.blockCount.toLong()
    }


    /**
     * Reads the first line that getprop prints and reduces it to one of four labels. Any
     * exception, including no output, keeps the "armeabi" default, and unrecognised values also
     * fall back to it.
     */
    fun getCpuAbi(): String {
        var abi = "armeabi"
        try {
            val process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi")
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            abi = reader.readLine()
            reader.close()
            process.destroy()

            abi = when {
                abi.contains("x86") -> "x86"       // 统一显示为x86
                abi.contains("armeabi-v7a") -> "armeabi-v7a"
                abi.contains("arm64-v8a") -> "arm64-v8a"
                else -> "armeabi"
            }
        } catch (e: Exception) {
        }
        return abi
    }

    /**
     * Example: 1080×2340 px at 400 dpi on both axes gives 2.7 and 5.85 inches, a diagonal of about
     * 6.44 and the text "6.4IN".
     */
    fun showScreenSize() {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        // 宽高由px换算为英寸
        val x = (point.x / dm.xdpi).toDouble()
        val y = (point.y / dm.ydpi).toDouble()
        // 勾股定理计算对角线英寸
        val screenInches = Math.sqrt(x * x + y * y)
        findViewById<TextView>(R.id.tv_size).text = DecimalFormat("#.0").format(screenInches) + "IN"
        // The height is printed first, so the example above shows "2340*1080".
        findViewById<TextView>(R.id.tv_wh).text = point.y.toString() + "*" + point.x
    }

    /**
     * Reads only the first line of /proc/meminfo and takes its second whitespace-separated field
     * as kilobytes. For example, "MemTotal: 3876543 kB" gives 3876543 × 1024 = 3969580032 bytes.
     * An IOException leaves 0, and each call reads the file again.
     */
    fun getTotalMemory(): Long {
        var totalMemory: Long = 0
        try {
            val reader = BufferedReader(FileReader("/proc/meminfo"), 8192)
            val line: String = reader.readLine()
            val fields: Array<String> = line.split("\\s+".toRegex()).toTypedArray()
            if (fields.size > 1) {
                totalMemory = fields[1].toLong() * 1024 // 单位转换为字节
            }
            reader.close()
        } catch (e: IOException) {
        }
        return totalMemory
    }
}
