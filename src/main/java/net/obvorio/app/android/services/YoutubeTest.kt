package net.obvorio.app.android.services

import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView

import fi.iki.elonen.NanoHTTPD

import java.io.IOException

import net.obvorio.app.android.App
import net.obvorio.app.android.common.util.getDeviceMac
import net.obvorio.app.android.data.repository.YoutubeRepository

import timber.log.Timber

class YoutubeTest {

    var mWebView: WebView? = null
    var mLocalServer: LocalServer? = null
    private lateinit var latency: String
    private lateinit var quality: String
    /**
     * Set by the first served request and never reset, so one instance measures at most once.
     */
    private var isCompleted = false

    private lateinit var mRepository: YoutubeRepository
   private var context: Context? = null
    private var mWifiManager: WifiManager? = null
   private  var  customerId: String? = null
   private var  companyId:String? = null
    private var ambDeviceId: String? = null
    private var firebaseToken: String? = null

    /**
     * Only the second constructor sets this callback; with the first constructor results are not
     * reported through it.
     */
    private var youtubeTest : YoutubeTest? = null

    constructor(
        context: Context,
        mWifiManager: WifiManager,
        customerId: String,
        companyId: String,
        ambDeviceId: String,
        firebaseToken: String
    ) {
        this.mRepository = App.youtubeRepository
        this.context = context
        this.mWifiManager = mWifiManager
        this.customerId = customerId
        this.companyId = companyId
        this.ambDeviceId = ambDeviceId
        this.firebaseToken = firebaseToken
    }

    /**
     * This constructor leaves mWifiManager and all identifiers null, so the repository post is
     * skipped and results reach only the callback.
     */
    constructor(context: Context,youtubeTestCallback: YoutubeTest){
        this.mRepository = App.youtubeRepository
        this.context = context
        this.youtubeTest = youtubeTestCallback
    }
    /**
     * block is the failure path: it runs if the server cannot start, if WebView setup throws, or
     * if handling the report throws. A failed server start still lets the page load.
     */
    fun youtubeTest(block: () -> Unit) {

        try {
            mLocalServer = LocalServer(block)
        } catch (e: IOException) {
            block()
            Timber.e("Local server could not be started")
        }

        try {

            // With a null context mWebView stays null, the next line's !! throws, and the catch
            // below calls block.
            mWebView = context?.let { WebView(it) }
            mWebView!!.setVisibility(View.VISIBLE)
            WebView.setWebContentsDebuggingEnabled(mWebView!!.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)

            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)

            val settings = mWebView!!.getSettings()
            settings.setJavaScriptEnabled(true)
            settings.setDomStorageEnabled(true)
            settings.setSaveFormData(true)
            settings.setAppCacheMaxSize((1024 * 1024 * 10).toLong())

            mWebView!!.loadUrl("https://media-test.example/youtube_bg.html")

        } catch (e: Exception) {
            block()
        }
    }
    fun youtubeTestForOneEndPoint(block: () -> Unit){
        this.youtubeTest(block)
    }

    /**
     * init starts listening as soon as the object is built, so a busy port surfaces as the
     * IOException caught in youtubeTest.
     */
    inner class LocalServer(val block: () -> Unit) : NanoHTTPD("127.0.0.1", 8083) {
        init {
            start(SOCKET_READ_TIMEOUT, false)
        }

        /**
         * Runs on a NanoHTTPD worker thread, so all WebView work is posted to the main looper.
         */
        override fun serve(session: IHTTPSession): Response {

            if (!isCompleted) {
                isCompleted = true
                try {
                    val uri = session.uri
                    var bssid: String? = null

                    if (uri.startsWith("/youtube")) {

                        // Teardown is posted and runs later, so parsing and posting below proceed
                        // before the WebView and server are gone.
                        Handler(Looper.getMainLooper()).post {
                            if (mWebView != null) {
                                mWebView!!.stopLoading()
                                mWebView!!.setVisibility(View.VISIBLE)
                                mWebView!!.clearHistory()
                                mWebView!!.clearCache(true)
                                mWebView!!.removeAllViews()
                                mWebView!!.destroyDrawingCache()
                                mWebView!!.destroy()
                                mWebView = null
                            }

                            if (mLocalServer != null) {
                                if (mLocalServer!!.isAlive()) {
                                    mLocalServer!!.stop()
                                }
                            }
                        }

                        // The third path segment carries "<latency>&<quality>"
                        val resultString = uri
                        // For "/youtube/120&hd720" the tokens are "", "youtube", "120&hd720",
                        // giving latency "120" and quality "hd720". A missing segment or '&'
                        // throws, and the catch calls block.
                        val tokens = resultString.split("/").toTypedArray()
                        val execValues = tokens[2].split("&").toTypedArray()

                        latency = execValues[0]
                        quality = execValues[1]
                        youtubeTest?.result(latency,quality)

                        if (mWifiManager != null) {
                            val wifiInfo: WifiInfo? = mWifiManager!!.connectionInfo
                            if (wifiInfo != null && wifiInfo.bssid != null) {
                                bssid = wifiInfo.bssid.uppercase()

                            }
                        }
                        val deviceMac = getDeviceMac()
                        if (bssid != null && customerId != null && companyId != null && ambDeviceId != null && firebaseToken != null) {
                            // A non-numeric latency makes toInt throw before the post, and the
                            // catch calls block. The completion lambda is empty.
                            mRepository.postYoutubeMeasurement(
                                customerId!!,companyId!!,deviceMac,bssid,
                                latency.toInt(),quality,false, ambDeviceId!!, firebaseToken!!){

                            }
                        }

                    }
                } catch (e: java.lang.Exception) {
                    Timber.e("streaming exception $e")
                    block()
                }
            }
            // Every request, including repeats after completion, gets the same plain-text reply.
            return newFixedLengthResponse(Response.Status.OK, "text/plain", "true")
        }
    }

    /**
     * Nested interface that shares its name with the outer class; it is the type of the callback
     * field.
     */
    interface YoutubeTest {
        fun result(latency: String, quality: String)
    }

}
