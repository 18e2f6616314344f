/*
 * Gson request body for a speed-test upload that pairs the measured download speed, upload speed
 * and ping with device, network, company and location identifiers.
 */
package net.obvorio.app.android.data.api

import com.google.gson.annotations.SerializedName

/**
 * Each property has an explicit SerializedName equal to its own name, so the JSON keys stay fixed
 * even if a Kotlin property is renamed. Every field is non-null and has no default, so the caller
 * must supply all fourteen.
 */
data class PostSpeedTestRequest(
    @SerializedName("staMac")
    val staMac: String,
    @SerializedName("customerId")
    val customerId: String,
    @SerializedName("modemMac")
    val modemMac: String,
    @SerializedName("speed")
    val speed: Long,
    @SerializedName("ssid")
    val ssid: String,
    @SerializedName("uploadSpeed")
    val uploadSpeed: Long,
    @SerializedName("ping")
    val ping: Long,
    @SerializedName("companyId")
    val companyId: String,
    @SerializedName("background")
    val background: Boolean,
    @SerializedName("ambDeviceId")
    val ambDeviceId: String,
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double,
    @SerializedName("officePartId")
    val officePartId: String,
    @SerializedName("firebaseToken")
    val firebaseToken: String
)
