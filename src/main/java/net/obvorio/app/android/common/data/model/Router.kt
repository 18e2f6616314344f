/*
 * Holds one router record for Gson to read from or write to JSON. Each property is bound to the
 * JSON key of the same name, so renaming a property leaves the wire format unchanged.
 */
package net.obvorio.app.android.common.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin generates a no-argument constructor that Gson can
 * use, and any key absent from the JSON stays null. hostId and ipAddress are typed Any?, so Gson
 * fills them with whatever the JSON holds, for example a String, a Double for a number, or a map
 * for an object. The fields are var, and the data class's equals and hashCode cover all of them,
 * so changing a field changes the hash of an instance already used as a set entry or map key.
 */
data class Router(
        @SerializedName("id")
        var id: String? = null,
        @SerializedName("macAddress")
        var macAddress: String? = null,
        @SerializedName("ssid")
        var ssid: String? = null,
        @SerializedName("createdAt")
        var createdAt: String? = null,
        @SerializedName("channel")
        var channel: Int? = null,
        @SerializedName("latitude")
        var latitude: Double? = null,
        @SerializedName("longitude")
        var longitude: Double? = null,
        @SerializedName("cluster")
        var cluster: Int? = null,
        @SerializedName("country")
        var country: String? = null,
        @SerializedName("apMeasurement")
        var apMeasurement: String? = null,
        @SerializedName("optimizedChannel")
        var optimizedChannel: Int? = null,
        @SerializedName("optId")
        var optId: String? = null,
        @SerializedName("optTimestamp")
        var optTimestamp: String? = null,
        @SerializedName("fakeLatitude")
        var fakeLatitude: Double? = null,
        @SerializedName("fakeLongitude")
        var fakeLongitude: Double? = null,
        @SerializedName("rssi")
        var rssi: Int? = null,
        @SerializedName("hostId")
        var hostId: Any? = null,
        @SerializedName("ipAddress")
        var ipAddress: Any? = null,
        @SerializedName("adminUsername")
        var adminUsername: String? = null,
        @SerializedName("adminPassword")
        var adminPassword: String? = null,
        @SerializedName("brand")
        var brand: String? = null,
        @SerializedName("model")
        var model: String? = null,
        @SerializedName("uptTimestamp")
        var uptTimestamp: String? = null,
        @SerializedName("modelVersion")
        var modelVersion: String? = null,
        @SerializedName("distOne")
        var distOne: String? = null,
        @SerializedName("distTwo")
        var distTwo: String? = null,
        @SerializedName("distThree")
        var distThree: String? = null,
        @SerializedName("distFail")
        var distFail: Boolean? = null
)
