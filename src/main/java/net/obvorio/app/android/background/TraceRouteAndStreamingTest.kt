package net.obvorio.app.android.background

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.core.app.ActivityCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.wireless.tracerouteutil.TraceRouteUtil
import fi.iki.elonen.NanoHTTPD
import java.io.IOException
import net.obvorio.app.android.App
import net.obvorio.app.android.common.data.model.CurrentChannel
import net.obvorio.app.android.common.util.convertFrequencyToChannel
import net.obvorio.app.android.common.util.getDeviceMac
import net.obvorio.app.android.common.util.getGatewayAddress
import net.obvorio.app.android.data.repository.CurrentChannelRepository
import net.obvorio.app.android.data.repository.YoutubeRepository
import net.obvorio.app.android.uix.util.AccessPoint
import net.obvorio.app.android.uix.util.AccessPointFactory
import net.obvorio.app.android.uix.util.MyWebViewClient
import net.obvorio.app.android.vo.RouterEntity
import timber.log.Timber

/**
 * A WorkManager Worker whose doWork returns before its measurements finish; the WebViews, server
 * and counters below live on this instance and are touched from the main thread, NanoHTTPD's
 * request threads and Play services callbacks.
 */
class TraceRouteAndStreamingTest(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    internal var mWebView: WebView? = null
    private var mWebViewOpt: WebView? = null
    internal var mLocalServer: LocalServer? = null
    /**
     * Set by whichever comes first, the server's first request or the 30 s timeout in
     * startYoutubeTest; the other then does nothing.
     */
    private var isCompleted = false
    /**
     * Number of channel-change callbacks that did not yet see the target channel; compared with
     * the limit of 30 in handleChannelChange and never reset on this instance.
     */
    private var count = 0

    private var mRepository: YoutubeRepository
    private var wifiMan: WifiManager
    private var fusedLocationClient: FusedLocationProviderClient

    /**
     * Last known location from the fused client, overwritten on each completed lookup in
     * traceRoute.
     */
    private var location: Location? = null
    private var currentChannelRepository: CurrentChannelRepository


    /**
     * Repositories come from the App singleton, so the worker shares them with the rest of the
     * app.
     */
    init {
        mRepository = App.youtubeRepository
        wifiMan = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(applicationContext)
        currentChannelRepository = App.curentChannelRepository
    }

    /**
     * Returns success as soon as the tests are launched: the traceroute and streaming test go on
     * through callbacks and the main thread after this returns, so their outcome never changes the
     * Result.
     */
    override fun doWork(): Result {
        try {
            Log.d("MyWorker", "Run work manager")
            val sharedPrefs = applicationContext.getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
            val isPermissionFromBackground = sharedPrefs.getBoolean("background_permission", false)
            val isAppForeground = sharedPrefs.getBoolean("app_status_foreground", false)

            // Runs the tests only when background permission was recorded and the app is not in
            // the foreground; otherwise the worker succeeds without doing anything.
            if (isPermissionFromBackground && !isAppForeground) {
                val routerList = inputData.getString("routerList")
                // The routerList input holds one RouterEntity as JSON; a missing or malformed
                // value throws on the way to sendMeasurements and ends in Result.failure.
                val mActiveRouter = Gson().fromJson(routerList, RouterEntity::class.java)
                sendMeasurements(mActiveRouter)
            }

            return Result.success()
        } catch (e: Exception) {
            try {
                Log.d("MyWorker", "exception in doWork ${e.message}")
                return Result.failure()
            } catch (e: Exception) {
                Log.d("MyWorker", "exception in doWork ${e.message}")
                return Result.failure()
            }
        }
    }

    /**
     * The traceroute is started first, but neither call waits for its result, so the two tests run
     * side by side.
     */
    private fun sendMeasurements(mActiveRouter: RouterEntity) {
        startTraceRoute()
        startYoutubeTest(mActiveRouter)
    }

    /**
     * A null gateway or a channel of -1 skips the optimization; otherwise the access point is
     * built for the gateway on port 8081 and given the target channel as optimalChannel before its
     * page is loaded.
     */
    internal fun optimization(mActiveRouter: RouterEntity, gateway: String?, channel: Int) {
        if (gateway != null && channel != -1) {
            val accessPoint = AccessPointFactory.getAccessPoint(mActiveRouter, getGatewayAddress(wifiMan)!!, 8081)
            accessPoint?.optimalChannel = channel
            val connectionInfo = wifiMan.connectionInfo
            var bssid = connectionInfo.bssid
            // Uppercased so it has the same MAC form as the BSSID sent by sendCurrentChannel and
            // traceRoute.
            bssid = bssid.uppercase()
            Timber.e("optimization started")
            accessPoint?.let { startOptimization(it, bssid ?: "") }
        }
    }

    /**
     * Builds a fresh WebView for the router's page; MyWebViewClient hands handleChannelChange a
     * channel number, which drives the retry loop there.
     */
    private fun startOptimization(router: AccessPoint, routerMac: String) {

        mWebViewOpt = WebView(applicationContext)
        mWebViewOpt?.let { initWebView(it, routerMac) }

        mWebViewOpt?.webViewClient = MyWebViewClient(router, {}, { handleChannelChange(it) })
        Timber.e("webview boş mu: ${mWebViewOpt}")
        router.formattedGateway?.let {
            // The URL is the formatted gateway with the access point's pop-up path appended; with
            // no formatted gateway nothing is loaded.
            mWebViewOpt?.loadUrl("$it${router.forPopUp()}")
        }
    }

    /**
     * Each call re-reads the connected frequency on the main thread. Example: with target 11 and
     * the radio still on 6, calls made while count is 0 to 29 report the channel and raise count
     * to 30; the next mismatch takes the last branch and destroys the WebView. A match at any
     * point destroys it and reports the new channel.
     */
    private fun handleChannelChange(targetChannel: Int) {
        Timber.e("handleChannelChange started")

        Handler(Looper.getMainLooper()).post {

            val wifiManager = wifiMan
            val wifiInfo = wifiManager.connectionInfo
            val currentFrequency = wifiInfo.frequency
            val channel: Int = currentFrequency.convertFrequencyToChannel()

            when {
                channel == targetChannel -> {
                    // Optimization successful
                    mWebViewOpt?.let { finishOptimization(it, true) {} }
                    sendCurrentChannel()
                    Timber.e("optimization success")
                }

                count < 30 -> {
                    Timber.e("Channel will be changed")
                    count++
                    sendCurrentChannel()
                }

                else -> {
                    // count keeps growing here, so every later mismatch also lands in this branch.
                    count++
                    Timber.e("Count:$count")
                    mWebViewOpt?.let {
                        finishOptimization(it, true) {}
                    }
                }
            }
        }

    }

    /**
     * Reports the channel the device is on now, with device and router MACs and the stored
     * customer, company and device id; nothing is sent if any of those preferences reads as null.
     */
    private fun sendCurrentChannel() {
        val sharedPrefs = applicationContext.getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
        val customer = sharedPrefs.getString("customer", "ExampleCustomer")
        val company = sharedPrefs.getString("company", "COMPANY_ID_PLACEHOLDER")
        val deviceId = sharedPrefs.getString("device_id", "")

        val wifiManager = wifiMan
        val wifiInfo = wifiManager.connectionInfo
        val currentFrequency = wifiInfo.frequency
        val channel: Int = currentFrequency.convertFrequencyToChannel()
        val routerMAC = wifiMan.connectionInfo.bssid.uppercase()
        val deviceMacAddress = getDeviceMac()

        var currentChannel: CurrentChannel? = null
        if (customer != null && company != null && deviceId != null) {
            // Veri varsa CurrentChannel nesnesini oluştur
            currentChannel = CurrentChannel(
                deviceMacAddress,
                routerMAC,
                channel,
                customer,
                company,
                true,
                deviceId
            )
        }

        Timber.e("currentChannel info: $currentChannel")
        if (currentChannel != null) {
            currentChannelRepository.sendCurrentChannel(currentChannel)
        }
    }

    /**
     * Stops and clears the WebView, destroying it only when destroy is true; onFinished runs even
     * when webview is null.
     */
    private fun finishOptimization(webview: WebView?, destroy: Boolean = false, onFinished: () -> Unit) {
        Timber.e("finishOptimization")
        webview?.run {
            stopLoading()
            clearHistory()
            clearCache(true)
            removeAllViews()
            destroyDrawingCache()
            if (destroy) destroy()
        }
        onFinished()
    }

    private fun initWebView(webview: WebView, SSID: String) {
        // Remote debugging of WebView content is on only in debuggable builds.
        WebView.setWebContentsDebuggingEnabled(webview.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)

        // Cookies are cleared and flushed before the page loads, so it starts without stored
        // cookies; third-party cookies are still accepted.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true)
        val settings = webview.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.saveFormData = true

    }

    /**
     * If the server cannot bind, mLocalServer stays null and the page still loads, but nothing
     * receives its report and only the 30 s timeout cleans up.
     */
    private fun startYoutubeTest(mActiveRouter: RouterEntity) {
        try {
            mLocalServer = LocalServer(mActiveRouter)
        } catch (e: IOException) {
            Timber.e("Local server could not be started")
        }

        // WebView must be created and used on the main thread, so the whole setup is posted to the
        // app's main-thread executor.
        App.appExecutors.mainThread().execute(Runnable {
            mWebView = WebView(applicationContext)
            mWebView!!.visibility = View.INVISIBLE
            WebView.setWebContentsDebuggingEnabled(applicationContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
            mWebView!!.settings.javaScriptEnabled = true
            mWebView!!.settings.domStorageEnabled = true
            mWebView!!.settings.saveFormData = true
            // Caps the WebView application cache at 10 MB, 1024 × 1024 × 10 = 10,485,760 bytes.
            mWebView!!.settings.setAppCacheMaxSize((1024 * 1024 * 10).toLong())
            // The page's result arrives as a request to LocalServer, which shares isCompleted with
            // the timeout below.
            mWebView!!.loadUrl("https://streaming-test.example/youtube_bg.html")
            // Without an answer from the page, the server and the page are released after 30 s.
            Handler(Looper.getMainLooper()).postDelayed({
                if (!isCompleted) {
                    isCompleted = true
                    mLocalServer?.stop()
                    mWebView?.destroy()
                    mWebView = null
                }
            }, 30000)
        })
    }


    private fun startTraceRoute() {
        traceRoute("www." + listOf("youtube", "facebook", "netflix").random() + ".com")
    }


    /**
     * Needs an enabled location provider and either fine or coarse permission; without them no
     * traceroute runs. A successful lookup that yields no location also runs none, while a failed
     * lookup falls back to coordinates 0.0, 0.0.
     */
    fun traceRoute(url: String?) {
        if (isLocationServiceEnabled(applicationContext)) {

            if (ActivityCompat.checkSelfPermission(
                    applicationContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                    applicationContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                Timber.e("granted")

                fusedLocationClient.lastLocation
                    .addOnCompleteListener { task ->

                        // A failed task is handled by the failure listener below
                        location = if (task.isSuccessful) task.result else null
                        location?.let {
                            Timber.e("Last Location$location")
                            traceRoute(url, location!!)
                        }
                    }
                    .addOnFailureListener {
                        Timber.e("Last location could not be retrieved")
                        traceRoute(url, 0.0, 0.0)
                    }
            }

        }
    }

    fun traceRoute(url: String?, location: Location) {
        traceRoute(url, location.latitude, location.longitude)
    }

    /**
     * A null url, device id, token or BSSID skips the call; the traceroute's result status is only
     * logged.
     */
    fun traceRoute(url: String?, lat: Double, lng: Double) {
        if (url != null) {
            val sharedPrefs = applicationContext.getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
            val token = sharedPrefs.getString("firebase_token", "")
            val customer = sharedPrefs.getString("customer", "ExampleCustomer")
            val company = sharedPrefs.getString("company", "COMPANY_ID_PLACEHOLDER")
            val deviceId = sharedPrefs.getString("device_id", "")


            // connectionInfo and bssid can be null when no network is connected, hence the safe
            // calls; the check below then skips the traceroute.
            var routerMAC = wifiMan.connectionInfo?.bssid?.uppercase()
            val deviceMAC = getDeviceMac()


            if (deviceId != null && token != null && routerMAC != null) {
                TraceRouteUtil.getTraceRoute(
                    routerMAC,
                    url,
                    deviceMAC,
                    lat,
                    lng,
                    company,
                    customer,
                    true,
                    deviceId,
                    "",
                    token
                ) { status ->
                    if (status) {
                        Timber.e("from background traceroute success ")
                    } else {
                        Timber.e("from background traceroute else ")
                    }
                }
            }

        }
    }


    /**
     * Counts location as on when either the GPS or the network provider is enabled.
     */
    fun isLocationServiceEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        var gpsEnabled = false
        var networkEnabled = false

        // A provider whose state cannot be read counts as disabled
        try {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (exception: Exception) {
        }

        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (exception: Exception) {
        }

        return gpsEnabled || networkEnabled
    }


    /**
     * Listens only on loopback port 8083; start(5000, false) begins serving at construction with a
     * 5000 ms socket read timeout and non-daemon threads.
     */
    inner class LocalServer(val routerEntity: RouterEntity) : NanoHTTPD("127.0.0.1", 8083) {

        init {
            start(5000, false)
        }

        /**
         * Every request gets 200 with the plain text true, but only the first one does any work,
         * since it sets isCompleted whatever its path.
         */
        override fun serve(session: IHTTPSession): Response {

            if (!isCompleted) {
                isCompleted = true
                val uri = session.uri
                if (uri.startsWith("/youtube")) {

                    // Teardown is posted to the main thread because the WebView must be touched
                    // there; the parsing below meanwhile goes on in the server's request thread.
                    Handler(Looper.getMainLooper()).post {
                        if (mWebView != null) {
                            mWebView!!.stopLoading()
                            mWebView!!.visibility = View.GONE
                            mWebView!!.clearHistory()
                            mWebView!!.clearCache(true)
                            mWebView!!.removeAllViews()
                            mWebView!!.destroyDrawingCache()
                            mWebView!!.destroy()
                            mWebView = null
                        }

                        Timber.e("serve: local server before stop")
                        if (mLocalServer != null && mLocalServer!!.isAlive) {
                            Timber.e("serve: local server stoping")
                            mLocalServer!!.stop()
                            Timber.e("serve: local server stopped")

                        }
                    }

                    Timber.e("deneme youtube 1 ")
                    // Path has the form /youtube/<latency>&<quality>
                    val parts: List<String> = uri.split("/".toRegex())
                    val resolutionAndQuality: List<String> = parts[2].split("&".toRegex())
                    val resolution: String = resolutionAndQuality[0]
                    val quality: String = resolutionAndQuality[1]
                    val routerMAC = wifiMan.connectionInfo?.bssid?.uppercase()
                    val deviceMAC = getDeviceMac()

                    val sharedPrefs = applicationContext.getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
                    val token = sharedPrefs.getString("firebase_token", "")
                    val customer = sharedPrefs.getString("customer", "ExampleCustomer")
                    val company = sharedPrefs.getString("company", "COMPANY_ID_PLACEHOLDER")
                    val deviceId = sharedPrefs.getString("device_id", "")


                    if (routerMAC != null && company != null && customer != null && deviceId != null && token != null) {
                        mRepository.postYoutubeMeasurement(
                            customer,
                            company,
                            deviceMAC,
                            routerMAC,
                            resolution.toInt(),
                            quality,
                            true,
                            deviceId,
                            token
                        ) { connecteds ->

                            if (connecteds.size > 1) {
                                // Drops only the entry at index 1, so two entries become one while
                                // a longer list keeps its others.
                                connecteds.removeAt(1)
                            }

                            connecteds.forEach {
                                // A differing optimizeChannel that parses as an Int starts
                                // optimization against this server's router entity with the
                                // current gateway.
                                if (it.channel != it.optimizeChannel) {
                                    it.optimizeChannel?.toInt()?.let { it1 ->
                                        optimization(
                                            routerEntity,
                                            getGatewayAddress(wifiMan),
                                            it1
                                        )
                                        Timber.e("optimization start from background")
                                    }

                                }
                                Timber.e("router already optimized from background")
                            }
                        }
                    }
                }
            }
            return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, "true")
        }
    }
}
