/*
 * Holds one network reading like AllMeasurementsMeasurement, plus a timestamp and an office part
 * id; Gson maps each property by its serialized name, and keys missing from the JSON keep these
 * defaults.
 */
package net.obvorio.app.android.vo

import com.google.gson.annotations.SerializedName

data class Measurement(
        @SerializedName("macAddress") var macAddress: String? = null,
        @SerializedName("ssid") var ssid: String? = null,
        @SerializedName("channel") var channel: Int = 0,
        @SerializedName("rssi") var rssi: Int = 0,
        @SerializedName("timestamp") var timestamp: Long = 0,
        @SerializedName("connected") var connected: Boolean = false,
        @SerializedName("channelWidth") var channelWidth: Int = 0,
        @SerializedName("officePartId") var officePartId: String? = null
)
