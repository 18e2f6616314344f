package net.obvorio.app.android.uix.ui.speedtest

import java.net.InetAddress
import java.net.Socket
import java.net.URL
import kotlin.jvm.JvmStatic
import timber.log.Timber

object Ping {

    var host = ""
    var ip = ""
    var dns = Int.MAX_VALUE
    var cnt = Int.MAX_VALUE

    @JvmStatic
    fun ping(url: URL): Long? {
        try {
            val resolvedAddress = InetAddress.getByName(url.host)
            val hostAddress = resolvedAddress.hostAddress
            // Taken after the name lookup, so the span covers the socket connect and reachability
            // check, not DNS.
            val beforeDns = System.currentTimeMillis()
            // fall back to the protocol's default port when the URL has none
            val port = if (url.port == -1) url.defaultPort else url.port
            val dest = Socket(hostAddress, port)
            dest.close()
            val address = InetAddress.getByName(url.host)
            if (!address.isReachable(10000)) return null
            val afterDns = System.currentTimeMillis()
            return afterDns - beforeDns
        } catch (e: Exception) {
            Timber.e("Unable to ping")
        }

        // Null means one of the steps above threw, or the host was not reachable.
        return null
    }
}
