/*
 * Serves loopback HTTP requests on a fixed port and turns each request path into a call on one of
 * the optional constructor callbacks, skipping any that are null. Listening starts during
 * construction, and NanoHTTPD calls serve on its own request threads, so the callbacks run off the
 * main thread.
 */
package net.obvorio.app.android.util

import fi.iki.elonen.NanoHTTPD
import timber.log.Timber

/**
 * HTTP server on port 8081 that maps request paths to the given callbacks
 * and always answers "true".
 */
class LocalServer(
    val askCredentials: (() -> Unit)? = null,
    val routerHosted: (() -> Unit)? = null,
    val handleChannelChange: ((Int) -> Unit)? = null,
    val askRestart: (() -> Unit)? = null,
    val askCaptchaTurnOff: (() -> Unit)? = null,
    val askReOptimize: (() -> Unit)? = null
) : NanoHTTPD("127.0.0.1", 8081) {


    init {
        if (!this.isAlive) {
            // The second argument, false, starts the listener as a non-daemon thread.
            start(NanoHTTPD.SOCKET_READ_TIMEOUT, false)
        }
    }

    override fun serve(session: IHTTPSession): NanoHTTPD.Response {
        when (session.uri) {
            "/ask" -> askCredentials?.invoke()
            "/loggedIn" -> routerHosted?.invoke()
            "/restart" -> askRestart?.invoke()
            "/captcha" -> {
                Timber.e("Optimize Fragment, CAPTCHA")
                askCaptchaTurnOff?.invoke()
            }
            "/reoptimize" -> askReOptimize?.invoke()
            else -> {
                // Path form: /optSuccess/<channel>
                if (session.uri.startsWith("/optSuccess")) {
                    // For "/optSuccess/6", split yields ["", "optSuccess", "6"], so index 2 gives
                    // channel 6.
                    val channel = session.uri.split("/")[2].toInt()
                    handleChannelChange?.invoke(channel)
                }
            }
        }

        return newFixedLengthResponse(
            NanoHTTPD.Response.Status.OK,
            "text/plain",
            "true"
        )
    }
}
