/*
 * Runs one traceroute and hands the shared AllMeasurements to a callback, polled by a main-thread
 * Handler once a second. The router MAC is stored before polling starts, the first tick starts
 * TraceRoute, and later ticks count toward a timeout; whichever of the hop callback or the timeout
 * comes first resets the count and cancels the next tick.
 */
package net.obvorio.app.android.services

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import net.obvorio.app.android.common.util.getConnectedRouterMac
import net.obvorio.app.android.vo.AllMeasurements
import timber.log.Timber

class TraceRouteService
    (val context: Context, val wifiManager: WifiManager, val measurementGroup: AllMeasurements, val isLocationServiceEnabled : Boolean) {
    var traceCount: Int = 0
    fun getTraceRoute( block: ((allMeasurements : AllMeasurements) -> Unit)?)
    {
        // Guards the callback so hops arriving after the timeout are ignored and block runs once
        // per call.
        var isKilledTrace: Boolean = false
        val modemMac: String? = getConnectedRouterMac(wifiManager)
        measurementGroup.modemMac = modemMac
        var handler: Handler = Handler(Looper.getMainLooper())
        handler.post(object : Runnable {
            override fun run() {
                handler.postDelayed(this, 1000)
                when (traceCount){
                    0 ->
                    {
                        traceCount += 1
                        TraceRoute(context,isLocationServiceEnabled,{ hops, url ->
                            if (!isKilledTrace){
                                isKilledTrace = true
                                measurementGroup.hops = hops
                                measurementGroup.url = url
                                handler.removeCallbacksAndMessages(null)
                                traceCount = 0
                                block?.invoke(measurementGroup)
            }}).startTraceRoute() }
                    // Ticks 1 to 84 raise the count, so this fires about 85 seconds in; it is the
                    // only way block runs when TraceRoute skips the trace for lack of permission.
                    85 -> {
                        Timber.e("trace count log40: $traceCount")
                        isKilledTrace = true
                        handler.removeCallbacksAndMessages(null)
                        traceCount = 0
                        block?.invoke(measurementGroup)
                    }
                    else ->{
                        Timber.e("trace count log else: $traceCount")
                        traceCount += 1
                    }
                }
            }
        })
    }
}
