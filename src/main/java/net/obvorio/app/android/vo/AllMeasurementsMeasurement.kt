/*
 * Holds one network reading as Gson reads or writes it in JSON under the serialized names, with no
 * timestamp or office part, unlike Measurement.
 */
package net.obvorio.app.android.vo

import com.google.gson.annotations.SerializedName

data class AllMeasurementsMeasurement(
        @SerializedName("macAddress") var macAddress: String? = null,
        @SerializedName("ssid") var ssid: String? = null,
        @SerializedName("channel") var channel: Int = 0,
        @SerializedName("rssi") var rssi: Int = 0,
        @SerializedName("connected") var connected: Boolean = false,
        @SerializedName("channelWidth") var channelWidth: Int = 0
)
