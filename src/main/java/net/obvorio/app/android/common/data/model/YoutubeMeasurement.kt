/*
 * Gson-mapped payload for one YouTube measurement. It carries two MAC strings, a latency number, a
 * quality string, company and customer ids, a background flag and two device identifiers.
 */
package net.obvorio.app.android.common.data.model

import com.google.gson.annotations.SerializedName

data class YoutubeMeasurement (
    @SerializedName("staMac") var staMac: String? = null,
    @SerializedName("modemMac") var modemMac: String? = null,
    @SerializedName("latency") var latency: Int = 0,
    @SerializedName("quality") var quality: String? = null,
    @SerializedName("companyId") var companyId: String? = null,
    @SerializedName("customerId") var customerId: String? = null,
    @SerializedName("background") val background: Boolean? = null,
    @SerializedName("ambDeviceId") val ambDeviceId: String? = null,
    @SerializedName("firebaseToken") val firebaseToken: String? = null,
)
