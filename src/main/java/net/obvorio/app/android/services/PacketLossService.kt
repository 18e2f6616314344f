package net.obvorio.app.android.services

import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper

import net.obvorio.app.android.common.util.getGatewayAddress
import net.obvorio.app.android.uix.ui.speedtest.CalculatePacketLoss
import net.obvorio.app.android.vo.AllMeasurements

import timber.log.Timber

class PacketLossService(
    val wifiManager:WifiManager, val measurementGroup : AllMeasurements
) {
    /**
     * Tick counter kept across calls: 0 starts measuring, 1 to 39 wait, 40 times out.
     */
    var packetLossCount = 0
    fun getPacketLoss(block: ((AllMeasurements) -> Unit)?) {
        var isKilledPacketLoss = false
        val loss = CalculatePacketLoss()
        // Read once at the start, so modemMac reflects the access point at call time, not at
        // completion.
        val modemMac = wifiManager.connectionInfo.bssid
        // When this is null, the gateway step is skipped and the callback fires only at the
        // 40-tick timeout.
        val gatewayAddress = getGatewayAddress(wifiManager)
        val handler = Handler(Looper.getMainLooper())
        handler.post(object : Runnable {
            override fun run() {
                handler.postDelayed(this, 1000) // set time here to refresh
                when (packetLossCount) {
                    0 -> {
                        packetLossCount++
                        loss.calculatePacketLoss("www.google.com", {
                            isKilledPacketLoss = true
                            packetLossCount = 0
                            handler.removeCallbacksAndMessages(null)
                            block?.invoke(measurementGroup)
                        }) { pl, apt, jitter ->
                            if (gatewayAddress != null) {
                                loss.calculatePacketLoss(gatewayAddress, {
                                    isKilledPacketLoss = true
                                    packetLossCount = 0
                                    handler.removeCallbacksAndMessages(null)
                                    block?.invoke(measurementGroup)
                                }) { gwpl, gwapt, gwjitter ->
                                    if (!isKilledPacketLoss) {
                                        isKilledPacketLoss = true
                                        Timber.e("ping G isKilled " + packetLossCount)
                                        handler.removeCallbacksAndMessages(null)
                                        // If the measured values are floating-point, toInt drops
                                        // the fraction, so 12.8 is stored as 12.
                                        measurementGroup.gwJitter = gwjitter.toInt()
                                        measurementGroup.jitter = jitter.toInt()
                                        measurementGroup.gwPacketLoss = gwpl.toInt()
                                        measurementGroup.gwAvgPingTime = gwapt.toInt()
                                        measurementGroup.packetLoss = pl.toInt()
                                        measurementGroup.avgPingTime = apt.toInt()
                                        measurementGroup.modemMac = modemMac
                                        packetLossCount = 0
                                        handler.removeCallbacksAndMessages(null)
                                        block?.invoke(measurementGroup)
                                    }
                                }
                            }
                        }
                    }
                    // gives up after 40 ticks without a result
                    40 -> {
                        Timber.e("ping G " + packetLossCount)
                        isKilledPacketLoss = true
                        packetLossCount = 0
                        handler.removeCallbacksAndMessages(null)
                        block?.invoke(measurementGroup)
                    }
                    else -> {
                        Timber.e("ping G: " + packetLossCount)
                        packetLossCount++
                    }
                }
            }
        })
    }
}
