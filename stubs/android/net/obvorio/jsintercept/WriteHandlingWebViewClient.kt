/*
 * Stand-in for the maker's request interception library (see README): a WebViewClient whose
 * shouldInterceptRequest also sees the body a page's script writes with XMLHttpRequest.send,
 * which the WebView does not hand to WebViewClient. A script put on every page records each body
 * under its request's address through a JavaScript interface.
 */
package net.obvorio.jsintercept

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.concurrent.ConcurrentHashMap

open class WriteHandlingWebViewClient(webView: WebView) : WebViewClient() {
    private val bodies = ConcurrentHashMap<String, String>()

    init {
        webView.addJavascriptInterface(object {
            @JavascriptInterface
            fun recordBody(url: String, body: String) {
                bodies[Uri.parse(url).toString()] = body
            }
        }, INTERFACE)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        view?.evaluateJavascript(RECORD_BODIES, null)
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? =
        shouldInterceptRequest(view, WriteHandlingWebResourceRequest(request, bodies.remove(request.url.toString())))

    open fun shouldInterceptRequest(view: WebView, request: WriteHandlingWebResourceRequest): WebResourceResponse? = null

    private companion object {
        const val INTERFACE = "writeHandler"
        const val RECORD_BODIES = "(function() { var open = XMLHttpRequest.prototype.open, send = XMLHttpRequest.prototype.send;" +
            " XMLHttpRequest.prototype.open = function(method, url) { this._url = new URL(url, location.href).href; return open.apply(this, arguments); };" +
            " XMLHttpRequest.prototype.send = function(body) { if (body) $INTERFACE.recordBody(this._url, String(body)); return send.apply(this, arguments); }; })();"
    }
}

/**
 * A request the page makes, with the body its script wrote, if any.
 */
class WriteHandlingWebResourceRequest(private val request: WebResourceRequest, val ajaxData: String?) :
    WebResourceRequest by request
