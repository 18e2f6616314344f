/*
 * One dated fidelity reading, filled by Gson from the JSON keys named in the annotations.
 */
package net.obvorio.app.android.data.api

import com.google.gson.annotations.SerializedName
import java.util.Date

data class FidelityPerformanceData(
    @SerializedName("fidelity") val fidelity: Int,
    @SerializedName("createdAt") val createdAt: Date
)
