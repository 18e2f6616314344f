/*
 * Router statistics returned by the customerRouterInfo call: channel, level, coverage and
 * placement, plus four lists of performance data.
 */
package net.obvorio.app.android.data.api

import com.google.gson.annotations.SerializedName

/**
 * Every field except id is nullable, so callers must null-check each value and each list before
 * use. Gson fills the fields without calling the Kotlin constructor, so keys missing from the JSON
 * stay null, or 0 for id.
 */
data class RouterInfoResponse(
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("channel")
    val channel: Int?,
    @SerializedName("level")
    val level: Int?,
    @SerializedName("coverage")
    val coverage: Int?,
    @SerializedName("placement")
    val placement: Int?,
    @SerializedName("fidelityPerformanceData")
    val fidelityPerformanceData: List<FidelityPerformanceData>?,
    @SerializedName("linkSpeedPerformanceData")
    val linkSpeedPerformanceData: List<LinkSpeedPerformanceData>?,
    @SerializedName("wifiSpeedPerformanceData")
    val wifiSpeedPerformanceData: List<WifiSpeedPerformanceData>?,
    @SerializedName("speedTestPerformanceData")
    val speedTestPerformanceData: List<SpeedTestPerformanceData>?
)
