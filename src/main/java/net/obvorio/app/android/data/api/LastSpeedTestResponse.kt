package net.obvorio.app.android.data.api

import com.google.gson.annotations.SerializedName

/**
 * A speed test as the backend keeps it; also the row of the LastSpeedTestResponse table.
 */
data class LastSpeedTestResponse(
    @SerializedName("id")
    val id: String?,
    @SerializedName("staMac")
    val staMac: String?,
    @SerializedName("customerId")
    val customerId: String?,
    @SerializedName("modemMac")
    val modemMac: String?,
    @SerializedName("speed")
    val speed: Long?,
    @SerializedName("uploadSpeed")
    val uploadSpeed: Long?,
    @SerializedName("ping")
    val ping: Long?
)
