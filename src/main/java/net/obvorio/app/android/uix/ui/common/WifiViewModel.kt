/*
 * Holds Wi-Fi state for the UI as LiveData: the current connection, the latest scan results and an
 * optimal channel pair. Callers push data through setConnectionInfo and setScanResults on the main
 * thread, since both assign value. Transformations.map derives frequency, channel and wifis, and
 * they recompute whenever their source changes while observed. Top-level helpers give a palette of
 * eleven colours that repeats in a cycle.
 */
package net.obvorio.app.android.uix.ui.common

import android.app.Application
import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import net.obvorio.app.android.R
import net.obvorio.app.android.common.util.convertFrequencyToChannel
import net.obvorio.app.android.vo.Wifi

private val wifiColors =
    listOf(
        R.color.w1,
        R.color.w2,
        R.color.w3,
        R.color.w4,
        R.color.w5,
        R.color.w6,
        R.color.w7,
        R.color.w8,
        R.color.w9,
        R.color.w10,
        R.color.w11)

/**
 * The index wraps around the palette, so index 13 gives 13 % 11 = 2, the colour w3.
 */
fun Context.color(index: Int) = ContextCompat.getColor(this, wifiColors[index % wifiColors.size])

fun getWifiColors() = wifiColors

class WifiViewModel(val app: Application): AndroidViewModel(app) {
    private val DEBUG_TAG = WifiViewModel::class.java

    val noWifi: MutableLiveData<Boolean> = MutableLiveData()

    private val _connectionInfo = MutableLiveData<WifiInfo>()
    val connectionInfo: LiveData<WifiInfo> = _connectionInfo
    fun setConnectionInfo(connectionInfo: WifiInfo) {
        _connectionInfo.value = connectionInfo
    }
    val frequency: LiveData<Int> = Transformations.map(connectionInfo) {
        it.frequency
    }
    val channel: LiveData<Int> = Transformations.map(connectionInfo) {
        it.frequency.convertFrequencyToChannel()
    }

    private var getScanResults = ArrayList<ScanResult>()
    private val _scanResults = MutableLiveData<List<ScanResult>>()
    val scanResults: LiveData<List<ScanResult>> = _scanResults
    fun setScanResults(scanResults: List<ScanResult>) {
        _scanResults.value = scanResults
        // The list must be an ArrayList at runtime or this cast throws. The kept reference lets
        // getScanResult read the latest results without observing.
        getScanResults = scanResults as ArrayList<ScanResult>
    }

    fun getScanResult() : List<ScanResult> {
        return getScanResults
    }

    val wifis: LiveData<List<Wifi>> = Transformations.map(scanResults) {

        it.map { item ->
            val width = when (item.channelWidth) {
                ScanResult.CHANNEL_WIDTH_20MHZ -> 20
                ScanResult.CHANNEL_WIDTH_40MHZ -> 40
                ScanResult.CHANNEL_WIDTH_80MHZ -> 80
                ScanResult.CHANNEL_WIDTH_160MHZ -> 160
                else -> 8080
            }
            // Width and level are passed scaled by tenths, so 40 MHz gives 4 and a level of -65
            // dBm gives 6.5. Frequency and level are also passed raw by name.
            Wifi(
                item.BSSID,
                item.SSID,
                item.frequency.convertFrequencyToChannel(),
                width / 10,
                item.level.toFloat() * -1 / 10,
                frequency = item.frequency,
                level = item.level)
        }

    }

    val optimalChannel = MutableLiveData<Pair<Int, Int>>()

}
