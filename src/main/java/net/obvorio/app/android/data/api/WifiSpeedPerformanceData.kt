/*
 * Gson-mapped pair of one floating-point Wi-Fi speed reading and its creation time.
 */
package net.obvorio.app.android.data.api

import com.google.gson.annotations.SerializedName

import java.util.Date

data class WifiSpeedPerformanceData(
    @SerializedName("wifiSpeed") val wifiSpeed: Float,
    @SerializedName("createdAt") val createdAt: Date
)
