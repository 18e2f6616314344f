/*
 * Scores Wi-Fi channel quality from Android scan results and also offers connectivity, address and
 * location-age helpers. Frequencies map to channel numbers, and dBm levels become linear power.
 * Each neighbouring access point adds interference weighted by how close its channel is. The
 * WifiManager entry points drop mesh nodes, split the connected router from the other results, and
 * score each candidate channel through calculateFidelity. calculateCurrentFidelity and
 * calculateBestAvailableChannel read the resulting per-channel map, and the 5 GHz path rebuilds
 * the shared NetworkUtil.channelArray on every call.
 */
package net.obvorio.app.android.common.util

import android.location.Location
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.util.SparseIntArray
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale
import kotlin.math.absoluteValue
import kotlin.math.pow
import net.obvorio.app.android.common.data.model.MeshNetworkModel
import net.obvorio.app.android.uix.util.AccessPoint
import net.obvorio.app.android.vo.SimpleScanResult
import timber.log.Timber

/**
 * Holds candidate 5 GHz channel lists for 20, 40, 80 and 160 MHz widths. channelArray is a shared
 * working list that calculateFidelityArray5GHz clears, refills and extends on each call, so its
 * contents belong to the latest call.
 */
object NetworkUtil {
    var channelArray20: List<Int> = listOf(
        32, 36, 40, 44, 48, 52, 56, 60, 64, 68, 96, 100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 140, 144, 149, 153, 157, 161, 165, 169, 173
    )
    var channelArray40: List<Int> = listOf(36, 44, 52, 60, 100, 108, 116, 124, 132, 140, 149, 157)
    var channelArray80: List<Int> = listOf(36, 52, 100, 116, 132, 149)
    var channelArray160: List<Int> = listOf(36, 100)
    var channelArray: ArrayList<Int> = arrayListOf()
}

const val DEBUG_TAG = "NetworkUtil"

/**
 * Maps a frequency in MHz to a channel, or -1 outside both ranges. For example, 2437 gives (2437 -
 * 2412) / 5 + 1 = 6, and 5180 gives (5180 - 5170) / 5 + 34 = 36. Callers treat any channel above
 * 13 as 5 GHz.
 */
fun Int.convertFrequencyToChannel(): Int {
    return when(this) {
        in 2412..2484 -> (this - 2412) / 5 + 1
        in 5170..5825 -> (this - 5170) / 5 + 34
        else -> -1
    }
}

/**
 * Turns a dBm level into linear power as 10^(level / 10), which is milliwatts for dBm input. For
 * example, -70 gives 1e-7 and -60 gives 1e-6, so every 10 dB is a factor of ten.
 */
fun Int.rssi2watt(): Double {
    return 10.0.pow(this.toDouble() / 10)
}

/**
 * Formats an int address whose first octet sits in the lowest byte; 0x0101A8C0 gives 192.168.1.1.
 */
fun Int.formatIpAddress() =
    (this and 0xff).toString() + "." +
            (this ushr 8 and 0xff) + "." +
            (this ushr 8 ushr 8 and 0xff) + "." +
            (this ushr 8 ushr 8 ushr 8 and 0xff)

/**
 * Weights interference by channel distance: 1.0 on the same channel, 0.8 one apart, down to 0.2
 * four apart, and 0 at five or more. For example, channels 6 and 9 give (5 - 3) * 0.2 = 0.4.
 */
fun Int.penalty(channelb: Int): Double {
    val dc = (this - channelb).absoluteValue
    if (dc > 4) return .0
    return (5 - dc) * 0.2
}

/**
 * For each channel 0 to 12, sums every other BSSID's power weighted by its penalty against that
 * channel. It returns the smallest of the 13 sums, floored at 1e-10. The list always has 13
 * entries, so min() is never null. connectedMacAddress must be upper case to match the upper-cased
 * BSSIDs.
 */
fun List<ScanResult>.calculateMaxSNR(connectedMacAddress: String): Double {
    var maxSNR: Double
    var interference: Double
    val listSNR = mutableListOf<Double>()
    for (channel in 0..12) {
        interference = .0
        for (r in this) {
            if (r.BSSID.toUpperCase() == connectedMacAddress) continue
            val scanChannel: Int = r.frequency.convertFrequencyToChannel()

            interference += (r.level.rssi2watt() *
                    channel.penalty(scanChannel))
        }
        listSNR.add(interference)
    }

    maxSNR = listSNR.min()!!
    if (maxSNR < 10.0.pow(-10)) maxSNR = 10.0.pow(-10)

    return maxSNR
}

/**
 * Returns 13 ratios of signalPower over the weighted interference on each channel, with index i -
 * 1 holding channel i. Starting each sum at 1e-10 keeps the division finite when the list is empty
 * or nothing overlaps.
 */
fun List<SimpleScanResult>.calculateMaxSNR2Ghz(signalPower: Double): List<Double> {
    var interference: Double
    val listSnr2Ghz = mutableListOf<Double>()
    for (i in 1..13) {
        interference = 10.0.pow(-10)
        for (r in this) {
            interference += r.level.rssi2watt() * i.penalty(r.channel)
        }
        listSnr2Ghz.add(signalPower / interference)
    }

    return listSnr2Ghz
}

/**
 * Returns the share of co-channel power that belongs to the connected router. Only entries on
 * exactly the same channel count, with no neighbour penalty. A router at -60 with one co-channel
 * neighbour at -60 gives 1e-6 / 2e-6 = 0.5; with no co-channel neighbours the result is 1.0.
 */
fun List<SimpleScanResult>.calculateInterference5Ghz(connectedScanResult: SimpleScanResult): Double {
    val signal = connectedScanResult.level.rssi2watt()
    var interference = .0

    for (r in this) {
        if (r.channel == connectedScanResult.channel) interference += r.level.rssi2watt()
    }

    return if (interference > .0) signal / (signal + interference)
    else 1.0
}

/**
 * Scores the connected router as a percentage that lies between two level-based coefficients.
 * Channels above 13 are blended by the co-channel share, and lower channels by an SNR ratio
 * relative to the best 2.4 GHz channel. The result is multiplied by 100 and truncated.
 */
fun List<SimpleScanResult>.calculateFidelity(connectedScanResult: SimpleScanResult): Int {
    var fidelity: Double
    // At level -60, cofSNR = 1.125 - 0.75 = 0.375 and cofI = 1.2 - 0.6 = 0.6. The factor below,
    // between 0 and 1, moves the score from cofSNR toward cofI.
    val cofSNR = 1.125 + connectedScanResult.level * 0.0125
    val cofI = 1.2 + connectedScanResult.level * 0.01

    if (connectedScanResult.channel > 13) {
        fidelity = cofSNR + (cofI - cofSNR) * calculateInterference5Ghz(connectedScanResult)
    } else {
        val snrs = calculateMaxSNR2Ghz(connectedScanResult.level.rssi2watt())

        // snrs[channel - 1] / max is at most 1 and reaches 1 on the best channel, and channel must
        // be 1 to 13 to index snrs. At level -60, a factor of 0.5 gives 0.375 + 0.225 * 0.5 =
        // 0.4875, returned as 48.
        fidelity = cofSNR + (cofI - cofSNR) * snrs[connectedScanResult.channel - 1]/ snrs.max()!!
    }

    return (fidelity*100).toInt()
}

// Calculate Fidelity using array of scanResults
fun List<ScanResult>.calculateFidelity(connectedMacAddress: String): Int {
    // Filled from the first scan result whose upper-cased BSSID equals connectedMacAddress, which
    // must already be upper case.
    val connectedRouterScanResult: SimpleScanResult = SimpleScanResult(0, 0)
    val scanResultsList2Ghz: MutableList<SimpleScanResult> = mutableListOf()
    var channel: Int
    var is5Ghz = false

    for (r in this) {
        if (r.BSSID.toUpperCase() != connectedMacAddress) continue
        channel = r.frequency.convertFrequencyToChannel()
        is5Ghz = channel > 13
        connectedRouterScanResult.level = r.level
        connectedRouterScanResult.channel = channel
        Log.d(DEBUG_TAG, "router; channel - watt :\t${r.SSID}\t$channel\t${r.level}")
        break
    }
    for (r in this) {
        if (r.BSSID.toUpperCase() == connectedMacAddress) continue
        channel = r.frequency.convertFrequencyToChannel()
        // Keeps only interferers on the same band as the router, so the list holds 5 GHz entries
        // when the router is on 5 GHz. SSIDs starting with DIRECT or HP-Print are excluded.
        if ((channel > 13) == is5Ghz && !r.SSID.startsWith("DIRECT") && !r.SSID.startsWith("HP-Print"))
            scanResultsList2Ghz.add(SimpleScanResult(r.level, channel))

        Log.d(
            DEBUG_TAG, "noise" +
                    " ; channel - watt : ${r.SSID}\t$channel\t${r.level}\t${connectedRouterScanResult.channel.penalty(channel)}"
        )
    }


    return scanResultsList2Ghz.calculateFidelity(connectedRouterScanResult)
}

/**
 * True when Wi-Fi is switched on and connection info is present.
 */
fun WifiManager.isWifiAvailable(): Boolean {
    return this.isWifiEnabled && this.connectionInfo != null
}

/**
 * Channel above 13 counts as 5 GHz, the same split the fidelity code uses.
 */
fun WifiManager.is5Ghz() = this.connectionInfo.frequency.convertFrequencyToChannel() > 13

/**
 * Upper-cases in the default locale so the result compares with the upper-cased BSSIDs used
 * elsewhere. Returns null when Wi-Fi is unavailable or no BSSID is reported.
 */
fun getConnectedRouterMac(wifiManager: WifiManager): String? = with(wifiManager) {
        if (isWifiAvailable() && this.connectionInfo.bssid != null)
            this.connectionInfo.bssid.toUpperCase(Locale.getDefault())
        else null
    }

/**
 * Android reports the SSID wrapped in double quotes, and uses <unknown ssid> when it cannot be
 * read. The quotes are stripped, and the placeholder yields null.
 */
val WifiManager.currentSSID: String?
    get() {
        if (isWifiAvailable() && this.connectionInfo.ssid != null && this.connectionInfo.ssid != "<unknown ssid>")
            return this.connectionInfo.ssid.replace("\"", "")
        return null
    }

/**
 * dhcpInfo.gateway is an int address, turned into dotted form by formatIpAddress.
 */
fun getGatewayAddress(wifiManager: WifiManager): String {
        return wifiManager.dhcpInfo.gateway.formatIpAddress()
    }

/**
 * Maps each 2.4 GHz channel to the fidelity the connected router would get there at its measured
 * level. Channels run 1 to 11 for country code US and 1 to 13 otherwise. Returns null without a
 * BSSID or when the connected router is on 5 GHz.
 */
fun WifiManager.calculateFidelityArray(countryCode: String, meshMacAddress: ArrayList<MeshNetworkModel> = ArrayList()): SparseIntArray? {
    if (connectionInfo.bssid == null) return null

    val connectedMacAddress = connectionInfo.bssid.toUpperCase()
    val scanResults = this.scanResults

    //Removing meshes from the list
    val filteredMacAddresses = meshMacAddress.filter {
        it.bssid?.toUpperCase() != connectedMacAddress
    }
    filteredMacAddresses.forEach {
        scanResults.removeIf { scanResult ->
            scanResult.BSSID == it.bssid
        }
    }

    Log.d(DEBUG_TAG, scanResults.toString())

    val connectedRouterScanResult = SimpleScanResult(0, 0)
    val scanResultsList2Ghz: MutableList<SimpleScanResult> = mutableListOf()
    var channel: Int
    var is5Ghz = false

    for (r in scanResults) {
        if (r.BSSID.toUpperCase() != connectedMacAddress) continue
        channel = r.frequency.convertFrequencyToChannel()
        is5Ghz = channel > 13

        // 5 GHz routers are scored by calculateFidelityArray5GHz instead.
        if (is5Ghz) return null

        connectedRouterScanResult.level = r.level
        connectedRouterScanResult.channel = channel
        Log.d(
            DEBUG_TAG, "Best" +
                    " - router; channel - watt :\t${r.SSID}\t$channel\t${r.level}" +
                    "frequency? ${r.frequency}"
        )
        break
    }
    for (r in scanResults) {
        if (r.BSSID.toUpperCase() == connectedMacAddress) continue
        channel = r.frequency.convertFrequencyToChannel()
        // Only neighbours on channel 13 or lower count as interference, excluding SSIDs starting
        // with DIRECT or HP-Print.
        if ((channel > 13) == false && !r.SSID.startsWith("DIRECT") && !r.SSID.startsWith("HP-Print")) {
            scanResultsList2Ghz.add(
                SimpleScanResult(
                    r.level,
                    channel
                )
            )
            Log.d(
                DEBUG_TAG, "Best" +
                        " - noise ; channel - watt : ${r.SSID}\t$channel\t${r.level}\t${connectedRouterScanResult.channel.penalty(
                    channel
                )}"
            )
        }
    }

    val arrayOfFidelity = SparseIntArray()

    // countryCode must equal US exactly to get the shorter range.
    val i = if (countryCode == "US") 11 else 13
    for (index in 1..i) {
        // The same SimpleScanResult is reused with only its channel moved, so entries differ only
        // in where the router is placed. With US, the keys are 1 to 11.
        connectedRouterScanResult.channel = index
        arrayOfFidelity.put(
            index, scanResultsList2Ghz.calculateFidelity(
                connectedRouterScanResult
            )
        )
    }


    return arrayOfFidelity
}


/**
 * Returns the fidelity of the current channel from the map for its band. It gives 0 without a
 * BSSID, on channel 0, when the map is null, or when the channel is missing, since
 * SparseIntArray.get returns 0 for an absent key.
 */
fun WifiManager.calculateCurrentFidelity(
    countryCode: String,
    meshMacAddress: ArrayList<MeshNetworkModel> = ArrayList()
): Int {
    if (connectionInfo.bssid == null) return 0
    val connectedChannel = connectionInfo.frequency.convertFrequencyToChannel()
    if (connectedChannel == 0) return 0

    val fidelityArray =
        if (connectedChannel > 13) calculateFidelityArray5GHz(
            countryCode,
            meshMacAddress
        )
        else calculateFidelityArray(countryCode, meshMacAddress)

    return fidelityArray?.get(connectedChannel) ?: 0
}


/**
 * Builds the 5 GHz map. Candidate channels come from the connected router's channel width, each is
 * scored with the router's level placed there, and the current channel is always included.
 */
fun WifiManager.calculateFidelityArray5GHz(countryCode: String?, meshMacAddress: ArrayList<MeshNetworkModel> = ArrayList()): SparseIntArray? {
    if (connectionInfo.bssid == null) return null

    val connectedMacAddress = connectionInfo.bssid.toUpperCase()
    val scanResults = this.scanResults
    Log.d(DEBUG_TAG, scanResults.toString())

    //Removing meshes from the list
    val filteredMacAddresses = meshMacAddress.filter {
        it.bssid?.toUpperCase() != connectedMacAddress
    }
    filteredMacAddresses.forEach {
        scanResults.removeIf {scanResult ->
            scanResult.BSSID == it.bssid
        }
    }

    val connectedRouterScanResult = SimpleScanResult(0, 0)
    val scanResultsList2Ghz: MutableList<SimpleScanResult> = mutableListOf()
    var channel: Int
    var connectedRouterChannelWidth = 0

    for (r in scanResults) {
        if (r.BSSID.toUpperCase() != connectedMacAddress) continue
        channel = r.frequency.convertFrequencyToChannel()
        connectedRouterScanResult.level = r.level
        connectedRouterScanResult.channel = channel
        // channelWidth exists only from API 23, so on older devices the width stays 0 and the 20
        // MHz list is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(
                DEBUG_TAG, "Best" +
                        " - router; channel - watt :\t${r.SSID}\t$channel\t${r.level}" +
                        "frequency: ${r.frequency}" +
                        "capabilities: ${r.capabilities}" +
                        "centerFreq0: ${r.centerFreq0}" +
                        "centerFreq1: ${r.centerFreq1}" +
                        "channelWidth: ${r.channelWidth}"
            )
            connectedRouterChannelWidth = r.channelWidth

        }
        break
    }
    for (r in scanResults) {
        if (r.BSSID.toUpperCase() == connectedMacAddress) continue
        channel = r.frequency.convertFrequencyToChannel()
        // Neighbours from both bands are kept; calculateFidelity's 5 GHz branch then counts only
        // those on exactly the candidate channel.
        if (!r.SSID.startsWith("DIRECT") && !r.SSID.startsWith("HP-Print")) {
            scanResultsList2Ghz.add(
                SimpleScanResult(
                    r.level,
                    channel
                )
            )
            Log.d(
                DEBUG_TAG, "Best" +
                        " - noise ; channel - watt : ${r.SSID}\t$channel\t${r.level}\t${connectedRouterScanResult.channel.penalty(
                    channel
                )}"
            )
        }
    }

    val arrayOfFidelity = SparseIntArray()
    // Width values 0 to 3 are the ScanResult constants for 20, 40, 80 and 160 MHz. Each branch
    // clears and refills the shared list; for example, 80 MHz gives 36, 52, 100, 116, 132 and 149.
    when(connectedRouterChannelWidth) {
        0 -> NetworkUtil.channelArray.apply {
            clear()
            addAll(NetworkUtil.channelArray20)
        }
        1 -> NetworkUtil.channelArray.apply {
            clear()
            addAll(NetworkUtil.channelArray40)
        }
        2 -> NetworkUtil.channelArray.apply {
            clear()
            addAll(NetworkUtil.channelArray80)
        }
        3 -> NetworkUtil.channelArray.apply {
            clear()
            addAll(NetworkUtil.channelArray160)
        }
    }

    val connectedChannel = connectionInfo.frequency.convertFrequencyToChannel()
    // Ensures the current channel has an entry that calculateCurrentFidelity and
    // calculateBestAvailableChannel can look up. For example, channel 40 on an 80 MHz router is
    // appended after 149.
    if (!NetworkUtil.channelArray.contains(connectedChannel)) NetworkUtil.channelArray.add(connectedChannel)

    NetworkUtil.channelArray.forEach {
        connectedRouterScanResult.channel = it
        // These candidates are 5 GHz channels above 13, so calculateFidelity takes its co-channel
        // branch for each.
        arrayOfFidelity.put(it, scanResultsList2Ghz.calculateFidelity(connectedRouterScanResult))
    }
    return arrayOfFidelity
}

/**
 * Picks the highest-scoring channel that accessPoint.channelIsValid accepts for this band and
 * scanResultChannelWith, and returns it with its fidelity. Returns (0, 0) without a BSSID, without
 * a map, or when the current channel already scores as high as the best.
 */
fun WifiManager.calculateBestAvailableChannel(
    countryCode: String,
    accessPoint: AccessPoint,
    scanResultChannelWith: Int,
    meshMacAddress: ArrayList<MeshNetworkModel> = ArrayList()
): Pair<Int, Int> {
    if (connectionInfo.bssid == null) return Pair(0, 0)
    val connectedChannel = connectionInfo.frequency.convertFrequencyToChannel()
    val is5Ghz = connectedChannel > 13
    val fidelityArray =
        if (is5Ghz) calculateFidelityArray5GHz(
            countryCode,
            meshMacAddress
        )
        else calculateFidelityArray(countryCode, meshMacAddress)

    if (fidelityArray == null) return Pair(0, 0)
    var bestChannel = 0
    var bestFidelity = 0
    fidelityArray.apply {
        Log.d(DEBUG_TAG, "calculateBestAvailableChannel: $fidelityArray")
        // SparseIntArray keys iterate in ascending order, and only a strictly higher score
        // replaces the best, so ties go to the lower channel. For example, scores 1:50, 6:62,
        // 11:62 pick 6.
        for (i in 0 until size()){
            val channel = keyAt(i)
            val fidelity = get(channel)
            if (scanResultChannelWith > 3) Timber.e("scanResultChannelWith from network util")
            if (accessPoint.channelIsValid(is5Ghz, scanResultChannelWith, channel) && fidelity > bestFidelity) {
                bestFidelity = fidelity
                bestChannel = channel
            }
        }
    }
    // If no channel passes, bestChannel stays 0 and get(0) returns 0, so the result is (0, 0)
    // either way.
    return if (fidelityArray.get(connectedChannel) == bestFidelity) Pair(
        0,
        0
    ) else Pair(bestChannel, fidelityArray.get(bestChannel))
}

/**
 * Returns the first result whose BSSID, upper-cased in the default locale, equals
 * connectedMacAddress, or null when none does.
 */
fun List<ScanResult>.extractConnectedRouterScanResult(connectedMacAddress: String): ScanResult? {
    for (result in this) {
        if (result.BSSID.toUpperCase(Locale.getDefault()) == connectedMacAddress) return result
    }
    return null
}

/**
 * Before API 23 this checks the legacy NetworkInfo type; from 23 on, the active network's
 * transports. Only Wi-Fi returns true; cellular, other types or no active network return false.
 */
fun ConnectivityManager.hasWifiConnect(): Boolean {

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        val networkInfo = activeNetworkInfo
        networkInfo?.let {
            if (it.type == ConnectivityManager.TYPE_WIFI)
                return true
            else if (it.type == ConnectivityManager.TYPE_MOBILE)
                return false
        }
    } else {
        val activeNetwork: Network = this.activeNetwork ?: return false
        val networkCapabilities = getNetworkCapabilities(activeNetwork)
        networkCapabilities?.let {
            if (it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                return true
            else if (it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                return false
        }
    }
    return false
}

/**
 * Same structure as hasWifiConnect, but returns true only when the active network is cellular.
 */
fun ConnectivityManager.hasMobileConnect(): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        val networkInfo = activeNetworkInfo
        networkInfo?.let {
            if (it.type == ConnectivityManager.TYPE_MOBILE)
                return true
        }
    } else {
        val activeNetwork: Network = this.activeNetwork ?: return false
        val networkCapabilities = getNetworkCapabilities(activeNetwork)
        networkCapabilities?.let {
            if (it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                return true
        }
    }
    return false
}

/**
 * True only when the active network is connected and not roaming. Before API 28 this comes from
 * NetworkInfo.isRoaming; from 28 on, from the NOT_ROAMING capability.
 */
fun getHasNotRoamingNetwork(connectivityManager: ConnectivityManager): Boolean {
        val ni = connectivityManager.activeNetworkInfo
        if (ni != null && ni.isConnected) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
                return !ni.isRoaming

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                TODO("VERSION.SDK_INT < M")
            val nc = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            return nc?.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)!!
        }
        return false
    }

/**
 * Reads the wlan0 hardware address and formats each byte as two upper-case hex digits joined by
 * colons; Formatter prints a negative byte unsigned, so -1 gives FF. Returns an empty string when
 * wlan0 has no address. Returns the fixed string 02:00:00:00:00:00 when wlan0 is absent or the
 * lookup throws.
 */
fun getDeviceMac(): String {
    try {
        val interfaces: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
        for (intf in interfaces) {
            if (!intf.name.equals("wlan0", ignoreCase = true)) continue
            val mac: ByteArray = intf.hardwareAddress ?: return ""
            val buf = StringBuilder()
            for (aMac in mac) {
                buf.append(String.format("%02X:", aMac))
            }
            // Drops the trailing colon left by the loop.
            if (buf.isNotEmpty()) buf.deleteCharAt(buf.length - 1)
            return buf.toString()
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
    return "02:00:00:00:00:00"
}

/**
 * Measures age on the elapsed-realtime clock, which keeps counting in deep sleep and ignores
 * wall-clock changes. Nanoseconds are divided by 1,000,000, so 2,500,000,000 ns gives 2500 ms.
 */
fun getLocationAgeMillis(location: Location): Long {
    return (SystemClock.elapsedRealtimeNanos() - location.elapsedRealtimeNanos) / 1000000
}

/**
 * Integer division truncates, so 2500 ms reports 2 seconds.
 */
fun getLocationAgeSeconds(location: Location): Long {
    return getLocationAgeMillis(location) / 1000
}
