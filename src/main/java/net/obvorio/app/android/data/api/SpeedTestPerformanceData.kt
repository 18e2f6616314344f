/*
 * Gson-mapped pair of one integer speed reading and the time it was created.
 */
package net.obvorio.app.android.data.api

import com.google.gson.annotations.SerializedName

import java.util.Date

data class SpeedTestPerformanceData(
    @SerializedName("speed") val speed: Int,
    @SerializedName("createdAt") val createdAt: Date
)
