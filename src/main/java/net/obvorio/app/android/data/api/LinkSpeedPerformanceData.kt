/*
 * One dated link speed reading, filled by Gson from the JSON keys named in the annotations.
 */
package net.obvorio.app.android.data.api

import com.google.gson.annotations.SerializedName
import java.util.Date

data class LinkSpeedPerformanceData(
    @SerializedName("linkSpeed") val linkSpeed: Int,
    @SerializedName("createdAt") val createdAt: Date
)
