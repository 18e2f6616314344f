package net.obvorio.app.android.uix.ui.webview

import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import net.obvorio.app.android.common.util.AppExecutors
import timber.log.Timber

/**
 * Confirms the router page's alert and confirm dialogs itself, on the main thread, so a scripted
 * page is never left waiting on a dialog nobody sees.
 */
class CustomWebChromeClient(private val appExecutors: AppExecutors) : WebChromeClient() {

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult): Boolean =
        confirm(message, result)

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult): Boolean =
        confirm(message, result)

    private fun confirm(message: String?, result: JsResult): Boolean {
        Timber.e("page dialog: $message")
        appExecutors.mainThread().execute { result.confirm() }
        return true
    }
}
