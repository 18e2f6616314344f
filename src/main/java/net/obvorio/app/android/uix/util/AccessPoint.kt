package net.obvorio.app.android.uix.util

import net.obvorio.app.android.common.util.NetworkUtil

/**
 * A router reached through its web admin page at the gateway. The app opens the login page in a
 * WebView, and for each page that finishes loading it runs the script getJSCodeForUrl gives:
 * - the login page fills in the stored credentials and submits them;
 * - the page a rejected login leads to answers "failure" on the message port MyWebViewClient hands
 *   the page;
 * - the wireless settings page tells LocalServer that the router is reached (/loggedIn), selects
 *   the optimal channel and saves;
 * - the saved page answers the new channel on the message port.
 * Each model's own admin page is not known here, so every router follows this one plain form.
 */
open class AccessPoint(
    val gateway: String?,
    val username: String?,
    val password: String?,
    val callbackPort: Int
) {
    var optimalChannel = 0

    val formattedGateway: String?
        get() = gateway?.let { if (it.startsWith("http")) it else "http://$it" }

    /**
     * The page the optimisation opens, relative to the gateway.
     */
    open fun forPopUp(): String = "/$LOGIN_PAGE"

    open fun getJSCodeForUrl(url: String): String? = when {
        url.contains(LOGIN_FAILED_PAGE) -> JSUtil.getScript(answerOnPort("failure"))
        url.contains(LOGIN_PAGE) -> JSUtil.setValue("'username'", username ?: "") +
            JSUtil.setValue("'password'", password ?: "") + JSUtil.clickById("'login'")
        url.contains(SETTINGS_PAGE) -> JSUtil.getScript(
            "var request = new XMLHttpRequest(); request.open('GET', " +
                "'http://localhost:$callbackPort/loggedIn'); request.send();"
        ) + JSUtil.setValue("'channel'", optimalChannel.toString()) + JSUtil.clickById("'save'")
        url.contains(SAVED_PAGE) -> JSUtil.getScript(answerOnPort(optimalChannel.toString()))
        else -> null
    }

    /**
     * Whether the router can be set to channel: 1 to 13 on 2.4 GHz; on 5 GHz the first channel of
     * a block as wide as the router's, channelWidth being ScanResult's width (0 = 20 MHz ...).
     */
    open fun channelIsValid(is5Ghz: Boolean, channelWidth: Int, channel: Int): Boolean {
        if (!is5Ghz) return channel in 1..13
        return when (channelWidth) {
            0 -> NetworkUtil.channelArray20
            1 -> NetworkUtil.channelArray40
            2 -> NetworkUtil.channelArray80
            else -> NetworkUtil.channelArray160
        }.contains(channel)
    }

    private fun answerOnPort(message: String) =
        "window.onmessage = function(event) { event.ports[0].postMessage('$message'); };"

    companion object {
        const val LOGIN_PAGE = "login.html"
        const val SETTINGS_PAGE = "wireless.html"
        const val SAVED_PAGE = "saved.html"
        const val LOGIN_FAILED_PAGE = "login_failed.html"
    }
}
