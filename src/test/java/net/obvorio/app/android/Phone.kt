package net.obvorio.app.android

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.BatteryManager
import androidx.fragment.app.FragmentActivity
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.net.DatagramSocket
import java.io.IOException
import java.net.InetAddress
import java.net.URL
import java.net.SocketException
import java.util.concurrent.TimeUnit
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo

/**
 * The phone the tests run the app on: connected to the Wi-Fi network "Home" through the router
 * ROUTER on channel 6, with neighbours on both bands, location on and the app's permissions
 * granted. The router, its gateway and the internet are this machine.
 */
object Phone {
    const val ROUTER = "AA:BB:CC:DD:EE:01"
    const val LOOPBACK = 0x0100007F // 127.0.0.1 as WifiInfo and DhcpInfo hold it

    val app: Application get() = RuntimeEnvironment.getApplication()
    val wifiManager get() = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

    fun scanResult(ssid: String, bssid: String, level: Int, frequency: Int, width: Int = ScanResult.CHANNEL_WIDTH_20MHZ): ScanResult =
        ShadowScanResult.newInstance(ssid, bssid, "[WPA2-PSK-CCMP][ESS]", level, frequency).apply { channelWidth = width }

    val neighbours = listOf(
        scanResult("Home", ROUTER, -45, 2437),
        scanResult("Cafe", "AA:BB:CC:DD:EE:02", -60, 2437),
        scanResult("Office", "AA:BB:CC:DD:EE:03", -70, 2412),
        scanResult("Home-5G", "AA:BB:CC:DD:EE:04", -55, 5180, ScanResult.CHANNEL_WIDTH_80MHZ),
        scanResult("Library", "AA:BB:CC:DD:EE:05", -65, 5745)
    )

    fun setUp(frequency: Int = 2437, scanResults: List<ScanResult> = neighbours) {
        if (System.getProperty("log") != null) {
            org.robolectric.shadows.ShadowLog.stream = System.out
            timber.log.Timber.plant(timber.log.Timber.DebugTree())
        }
        // What androidx.startup does when the process starts, with the database in memory.
        val configuration = Configuration.Builder().build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor), true))
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE
        )
        connectTo(frequency)
        shadowOf(wifiManager).setScanResults(ArrayList(scanResults))
        shadowOf(wifiManager).setDhcpInfo(DhcpInfo().apply { gateway = LOOPBACK; ipAddress = LOOPBACK })

        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        shadowOf(connectivity).setActiveNetworkInfo(networkInfo)
        // Sticky, as on a phone: a receiver registered later gets it at once.
        app.sendStickyBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, networkInfo))
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().apply {
            shadowOf(this).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
            shadowOf(this).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })

        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING))

        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 41.01
            longitude = 28.97
            time = System.currentTimeMillis()
        })
    }

    /** Connects to the access point bssid of "Home" on frequency, as after a channel change or roaming. */
    fun connectTo(frequency: Int, bssid: String = ROUTER) {
        shadowOf(wifiManager).setConnectionInfo(ShadowWifiInfo.newInstance().apply {
            shadowOf(this).setSSID("Home")
            shadowOf(this).setBSSID(bssid.lowercase())
            shadowOf(this).setFrequency(frequency)
            shadowOf(this).setRssi(-45)
            shadowOf(this).setLinkSpeed(300)
            shadowOf(this).setInetAddress(InetAddress.getByName("127.0.0.1"))
        })
    }

    /** The radio finishes a scan. */
    fun scanFinished() {
        app.sendBroadcast(Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION).putExtra(WifiManager.EXTRA_RESULTS_UPDATED, true))
        ShadowLooper.idleMainLooper()
    }

    /**
     * Runs the main looper, its clock in step with real time, until condition holds, letting
     * background work and the stand-ins answer.
     */
    fun waitFor(what: String, seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    /** The streaming test page calls the app's local server back, as a browser would. */
    private fun streamingPageAnswered(latency: Int, quality: String) = try {
        URL("http://127.0.0.1:8083/youtube/$latency&$quality").readText() == "true"
    } catch (e: IOException) {
        false
    }

    fun answerStreamingPage(latency: Int, quality: String) {
        waitFor("the streaming page", 60) { streamingPageAnswered(latency, quality) }
        // The app's server stops once answered.
        ShadowLooper.idleMainLooper()
    }

    /** Answers a streaming page that still waits, so that its probe's server lets the port go. */
    fun endStreamingProbe() {
        if (streamingPageAnswered(0, "none")) ShadowLooper.idleMainLooper()
    }

    /** The screen on top of the navigation. */
    fun screen(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment

    /** The fragment shown under tag by the screen on top of the navigation. */
    fun shown(activity: FragmentActivity, tag: String) =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.findFragmentByTag(tag)

    /** Waits for the router discovery of an earlier start to end, freeing its port. */
    fun waitForDiscoveryToEnd() = waitFor("router discovery to end") {
        try {
            DatagramSocket(1900).close()
            true
        } catch (e: SocketException) {
            false
        }
    }
}
