package net.obvorio.app.android.common.data.model

/**
 * One discovered host inside a measurement chain's result.
 */
data class PingAllMeasurements(
    var macAddress: String? = null,
    var hostName: String? = null,
    var pingTime: Long? = null
)
