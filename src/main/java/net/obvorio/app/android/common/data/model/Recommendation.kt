package net.obvorio.app.android.common.data.model

/**
 * Asks the backend what to do about one saved network.
 */
data class Recommendation(
    val bssid: String,
    val deviceMac: String,
    val ambDeviceId: String,
    val lang: String
)
