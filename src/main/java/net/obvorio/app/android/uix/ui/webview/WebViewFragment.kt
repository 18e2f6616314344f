/*
 * Shows a router's web admin page in a WebView and drives it with scripts. The client loads the
 * login page, fills in and submits the login form, then on the index page moves through the
 * wireless settings to pick a manual channel and apply it. onViewCreated configures the view, and
 * optimize installs the clients and starts the load. Each step is a chain of delayed JavaScript
 * calls posted on the view's handler, each one started from the previous one's result callback.
 * Links to other hosts leave the WebView for an external app.
 */
package net.obvorio.app.android.uix.ui.webview

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.lifecycle.ViewModelProvider
import net.obvorio.app.android.App
import net.obvorio.app.android.R
import net.obvorio.app.android.uix.ui.fragment.BaseFragment
import net.obvorio.app.android.uix.util.JSUtil
import net.obvorio.app.android.uix.util.ext.px
import net.obvorio.jsintercept.WriteHandlingWebResourceRequest
import net.obvorio.jsintercept.WriteHandlingWebViewClient
import timber.log.Timber

class WebViewFragment : BaseFragment() {

    private lateinit var webViewViewModel: WebViewViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setAppbarHeight(84.px)
        hideAppbarTitle()
        webViewViewModel = ViewModelProvider(this).get(WebViewViewModel::class.java)
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val web = view.findViewById<CustomWebView>(R.id.web_view) as WebView
        initWebView(web)
        optimize(web)
    }

    private fun initWebView(webview: WebView) {
        // Remote debugging of web contents is on only when the app's manifest marks it debuggable.
        WebView.setWebContentsDebuggingEnabled(webview.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        // Clearing cookies and then flushing means each setup starts with no stored session
        // cookie.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
        CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true)
        with(webview.settings) {
            javaScriptEnabled = true
            domStorageEnabled = true
            saveFormData = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
        }
    }

    private fun optimize(webview: WebView) {
        initWebView(webview)
        // The host comes from the router.address system property, or from the default in this line
        // when it is unset. routerHost is then compared case-insensitively against every finished
        // page and every link.
        val routerUrl = "http://${System.getProperty("router.address", "192.168.0.1")}/common_page/login.html"
        val routerHost = Uri.parse(routerUrl).host
        webview.webViewClient = object : WriteHandlingWebViewClient(webview) {
            override fun onPageFinished(view: WebView?, url: String?) {
                Timber.e("onPageFinished, url: $url")
                url?.takeIf { Uri.parse(it).host.equals(routerHost, true) }?.let {
                    // A URL that contains both words runs only the login script.
                    if (it.contains("login", true)) {
                        view?.evaluateLoginScript()
                    } else if (it.contains("index", true)) {
                        webview.evaluateWirelessSettingsScript()
                    }
                }
                // The base client's onPageFinished runs right after the dispatch above, which only
                // schedules delayed work.
                super.onPageFinished(view, url)
            }

            // Always returns true, so the WebView never navigates on its own. Router links are
            // reloaded through a posted loadUrl, and anything else, including a null host, is
            // opened with ACTION_VIEW.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val hostStr = request.url.host
                if (hostStr != null && hostStr.equals(routerHost, true)) {
                    view.handler.post { view.loadUrl(request.url.toString()) }
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, request.url)
                    view.context.startActivity(intent)
                }

                return true
            }

            // Passes every intercepted request on unchanged to WriteHandlingWebViewClient.
            override fun shouldInterceptRequest(view: WebView, request: WriteHandlingWebResourceRequest): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }

            private fun WebView.evaluateLoginScript(onResult: (() -> Unit)? = null) {
                val sc1 = JSUtil.getScript("document.getElementById('loginPassword').value = 'ROUTER_PASSWORD';")
                val sc2 = JSUtil.getScript("document.getElementById('c_36').disabled = false;")
                val sc3 = JSUtil.getScript("document.getElementById('c_36').click();")
                // Each step waits 1000 ms after the previous callback, so the three scripts start
                // about 1, 2 and 3 seconds after the page finishes.
                this.evaluateScript(sc1, 1000) { result ->
                    Timber.e("sc1, result: $result")
                    this.evaluateScript(sc2, 1000) { r2 -> Timber.e("sc2, result: $r2")
                        this.evaluateScript(sc3, 1000) { r3 ->
                            Timber.e("sc3, result: $r3")
                            onResult?.invoke()
                        }
                    }
                }
            }

            private fun WebView.evaluateWirelessSettingsScript(channel: Int = 11, onResult: (() -> Unit)? = null) {
                val goToWirelessSettingsScript = JSUtil.getScript("document.getElementById('c_mu07').click();")
                val selectManualChannelScript = JSUtil.getScript("document.getElementById('ichannelRadio2G1').click();")
                // selectedIndex is zero-based, so the default channel 11 sets index 10.
                val setChannelScript = JSUtil.getScript("document.getElementById('wlChannelNum').selectedIndex = ${channel - 1};")
                val applySettingsScript = JSUtil.getScript("document.getElementById('c_02').click();")
                // Start delays add up to roughly 2, 7, 8 and 9 seconds after the page finishes,
                // not counting script run time.
                this.evaluateScript(goToWirelessSettingsScript, 2000) { result ->
                    Timber.e("goToSettingsScript, result: $result")
                    this.evaluateScript(selectManualChannelScript, 5000) { r2 -> Timber.e("selectManualChannelScript, result: $r2")
                        this.evaluateScript(setChannelScript, 1000) { r3 ->
                            Timber.e("setChannelScript, result: $r3")
                            this.evaluateScript(applySettingsScript, 1000) { r4 ->
                                Timber.e("applyChangesScript, result: $r4")
                                Timber.e("Channel set to $channel")
                                onResult?.invoke()
                            }
                        }
                    }
                }
            }

            fun WebView.evaluateScript(script: String, delay: Long = 0L, onResult: (String) -> Unit) {
                // If the view has no handler, as when it is detached, the script is never posted
                // and onResult never runs.
                this.handler?.postDelayed({
                    this.evaluateJavascript(script) { result -> onResult(result) }
                }, delay)
            }
        }
        webview.webChromeClient = CustomWebChromeClient(App.appExecutors)
        // The load is posted rather than called directly, after both clients are in place.
        webview.handler.post { webview.loadUrl(routerUrl) }
    }
}
