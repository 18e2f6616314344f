/*
 * Drives a WebView through pages tied to an AccessPoint. After each page loads it runs that page's
 * script from the access point and opens a message port through which the page reports results to
 * the two callbacks. An HTTP auth challenge is answered once with the stored credentials, and a
 * second one is cancelled and reported as wrong credentials. A load error makes the page ask a
 * localhost port to restart unless a 'Message' element exists. The auth counter, the latest
 * WebView and the port are kept across calls.
 */
package net.obvorio.app.android.uix.util

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.ValueCallback
import android.webkit.WebMessage
import android.webkit.WebMessagePort
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import timber.log.Timber

class MyWebViewClient(val accessPoint: AccessPoint?, val isCredentialWrong: (Boolean) -> Unit, val finishOptimization: (Int) -> Unit) : WebViewClient() {
    private val TAG = MyWebViewClient::class.java.simpleName
    /**
     * Counts HTTP auth challenges and is never reset, so it covers every page this client loads.
     */
    private var count = 0
    private var isLogged = false
    private var mAccessPoint: AccessPoint? = accessPoint
    private lateinit var wv: WebView
    private lateinit var port: WebMessagePort

    /**
     * Only page messages that parse to one of these integers trigger finishOptimization.
     */
    private val optimalChannelList = arrayListOf(
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9,
            10,
            11,
            12,
            13,
            32,
            36,
            40,
            44,
            48,
            52,
            56,
            60,
            64,
            68,
            96,
            100,
            104,
            108,
            112,
            116,
            120,
            124,
            128,
            132,
            136,
            140,
            144,
            149,
            153,
            157,
            161,
            165,
            169,
            173
    )

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        return false
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, errorDescription: String, failingUrl: String?) {
        Timber.e("$TAG - Error: $errorDescription")
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest?, error: WebResourceError) {
        val errorMessage = error.description.toString()
        Timber.e("$TAG - Error: $errorMessage")

        // Runs only when the page has no element with id 'Message', and then sends GET /restart to
        // localhost at the access point's callbackPort.
        view.evaluateJavascript(
            "javascript:{if(!document.getElementById('Message')){var HttpRequest = new XMLHttpRequest();" +
            "var url = 'http://localhost:${mAccessPoint?.callbackPort}/restart';" +
            "HttpRequest.open('GET', url);" +
                    "HttpRequest.send();};",
            object: ValueCallback<String> {
            override fun onReceiveValue(js: String?) {
                Timber.e("$TAG, $js")
            }
        })
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        wv = view
        Timber.e("onPageFinished, url: $url, cookie: ${CookieManager.getInstance().getCookie(url)}")
        // Without an access point, no script runs and no port is opened.
        mAccessPoint?.let { it ->
            val js = it.getJSCodeForUrl(url)
            Timber.e("$TAG, url: $url")
            js?.let {
                view.evaluateJavascript(js, object: ValueCallback<String> {
                    override fun onReceiveValue(js: String?) {
                        Timber.e("$TAG, $js")
                    }
                })
            }
            // Runs after every finished page, so each load posts a new channel and replaces port.
            initPort(wv)
        }
    }

    /**
     * Opens a message channel to the page: "failure" reports wrong credentials,
     * a known channel number finishes the optimization.
     */
    fun initPort(wv: WebView) {
        // A page whose URL lacks a scheme or host gets no channel.
        val targetOrigin = originOf(wv.url) ?: return
        val channel = wv.createWebMessageChannel()
        port = channel[0]
        // The page receives the second end with empty data, and its replies arrive on the first
        // end, which is kept in port.
        val message = WebMessage("", arrayOf(channel[1]))
        wv.postWebMessage(message, targetOrigin)
        port.setWebMessageCallback(object : WebMessagePort.WebMessageCallback() {
            override fun onMessage(port: WebMessagePort, message: WebMessage) {
                if (message.data == "failure") {
                    isCredentialWrong.invoke(true)
                } else if (optimalChannelList.any {it == message.data.toIntOrNull()}) {
                    Timber.e("channel geldi." + message.data)
                    finishOptimization.invoke(message.data.toInt())
                }
            }
        })


    }

    private fun originOf(url: String?): Uri? {
        val uri = url?.let { Uri.parse(it) } ?: return null
        val scheme = uri.scheme ?: return null
        val host = uri.host ?: return null
        return Uri.parse(if (uri.port != -1) "$scheme://$host:${uri.port}" else "$scheme://$host")
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Timber.e("onPageStarted, url: $url")
    }

    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
        Timber.e("onReceivedHttpAuthRequest")

        // First request: try the stored credentials; a second request means they were rejected
        when (count) {
            0 -> {
                handler?.proceed(mAccessPoint?.username, mAccessPoint?.password)
                count++
            }
            // Any later challenge matches no branch.
            1 -> {
                handler?.cancel()
                count++
                isCredentialWrong.invoke(true)
            }
        }
    }

    /**
     * Both overloads return false, so the WebView loads every URL itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return false
    }
}
