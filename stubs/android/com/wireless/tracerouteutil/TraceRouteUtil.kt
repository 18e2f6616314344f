/*
 * Stand-in for the maker's trace route library (see README): a real trace route with the phone's
 * ping, raising the TTL until the host answers; the full form posts the result to the backend.
 */
package com.wireless.tracerouteutil

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import net.obvorio.app.android.common.data.model.Hop
import net.obvorio.app.android.common.data.model.TraceRouteResult

object TraceRouteUtil {
    private const val MAX_HOPS = 30
    private const val RESULT_URL = "https://api.example/api/v1/TraceRoute"
    private val FROM = Regex("(?:[Ff]rom) ([^ :]+)")
    private val TIME = Regex("time[=<]([0-9.]+)")

    /**
     * Traces url on a thread of its own; block gets the hops on the main thread.
     */
    fun getTraceRoute(url: String, block: (List<Hop>) -> Unit) {
        Thread {
            val hops = trace(url)
            Handler(Looper.getMainLooper()).post { block(hops) }
        }.start()
    }

    /**
     * Traces url and posts the TraceRouteResult; block gets whether the backend took it.
     */
    fun getTraceRoute(
        modemMac: String, url: String, staMac: String?, latitude: Double, longitude: Double,
        companyId: String?, customerId: String?, background: Boolean, ambDeviceId: String?,
        officePartId: String?, firebaseToken: String?, block: (Boolean) -> Unit
    ) {
        Thread {
            val hops = trace(url)
            val result = TraceRouteResult(
                url, modemMac, staMac, latitude, longitude, System.currentTimeMillis() / 1000,
                companyId, customerId, if (hops.isEmpty()) 404 else 200, hops, background,
                ambDeviceId, officePartId, firebaseToken
            )
            val posted = try {
                val connection = URL(RESULT_URL).openConnection() as HttpsURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(Gson().toJson(result).toByteArray()) }
                connection.responseCode in 200..299
            } catch (e: Exception) {
                false
            }
            Handler(Looper.getMainLooper()).post { block(posted) }
        }.start()
    }

    private fun trace(host: String): List<Hop> {
        val hops = ArrayList<Hop>()
        for (ttl in 1..MAX_HOPS) {
            val output = try {
                val process = Runtime.getRuntime().exec("/system/bin/ping -n -c 3 -i 0.2 -W 1 -t $ttl $host")
                process.inputStream.bufferedReader().readText().also { process.waitFor() }
            } catch (e: Exception) {
                return hops
            }
            val replies = output.lines().filter { it.contains("bytes from") || it.contains("exceeded") }
            val server = replies.firstNotNullOfOrNull { FROM.find(it)?.groupValues?.get(1) }
            val times = replies.mapNotNull { TIME.find(it)?.groupValues?.get(1)?.toFloat() }
            hops.add(Hop(ttl, server, times.getOrNull(0), times.getOrNull(1), times.getOrNull(2)))
            if (replies.any { it.contains("bytes from") }) break
        }
        return hops
    }
}
