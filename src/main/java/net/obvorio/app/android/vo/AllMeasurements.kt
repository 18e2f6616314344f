/*
 * Carries one set of network measurement results, with identity, location and session data, as a
 * Gson-mapped JSON record. Scalar results and nested lists of measurements, ping measurements and
 * hops travel together in one object, so a single serialization produces the whole payload. All
 * properties are mutable, so callers can fill or adjust fields step by step before the record is
 * written out.
 */
package net.obvorio.app.android.vo

import com.google.gson.annotations.SerializedName

import net.obvorio.app.android.common.data.model.Hop
import net.obvorio.app.android.common.data.model.PingAllMeasurements

data class AllMeasurements(
    @SerializedName("id")
    var id: Long = 0L,
    @SerializedName("companyId")
    var companyId: String? = null,
    @SerializedName("customerId")
    var customerId: String? = null,
    @SerializedName("staMac")
    var staMac: String? = null,
    @SerializedName("ambDeviceId")
    var ambDeviceId: String? = null,
    @SerializedName("modemMac")
    var modemMac: String? = null,
    @SerializedName("ssid")
    var ssid: String? = null,
    @SerializedName("latitude")
    var latitude: Double? = null,
    @SerializedName("longitude")
    var longitude: Double? = null,
    @SerializedName("country")
    var country: String? = null,
    @SerializedName("isp")
    var isp: String? = null,
    @SerializedName("ip")
    var ip: String? = null,
    @SerializedName("fidelity")
    var fidelity: Int? = null,
    @SerializedName("linkSpeed")
    var linkSpeed: Int? = null,
    @SerializedName("wifiSpeed")
    var wifiSpeed: Int? = null,
    @SerializedName("background")
    var background: Boolean? = null,
    @SerializedName("officePartId")
    var officePartId: String? = null,
    @SerializedName("speed")
    var speed: Long? = null,
    @SerializedName("uploadSpeed")
    var uploadSpeed: Long? = null,
    @SerializedName("ping")
    var ping: Long? = null,
    @SerializedName("measurements")
    var measurements: ArrayList<AllMeasurementsMeasurement> = arrayListOf(),
    @SerializedName("avgPingTime")
    var avgPingTime: Int? = null,
    @SerializedName("packetLoss")
    var packetLoss: Int? = null,
    @SerializedName("gwAvgPingTime")
    var gwAvgPingTime: Int? = null,
    @SerializedName("gwPacketLoss")
    var gwPacketLoss: Int? = null,
    @SerializedName("jitter")
    var jitter: Int? = null,
    @SerializedName("gwJitter")
    var gwJitter: Int? = null,
    @SerializedName("pingMeasurements")
    var pingMeasurements: ArrayList<PingAllMeasurements> = arrayListOf(),
    @SerializedName("latency")
    var latency: Int? = null,
    @SerializedName("quality")
    var quality: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("statusCode")
    var statusCode: Int? = null,
    @SerializedName("mpOfficePartId")
    var mpOfficePartId: String? = null,
    @SerializedName("mpSessionId")
    var mpSessionId: String? = null,
    @SerializedName("mpFlag")
    var mpFlag: Boolean? = false,
    @SerializedName("hops")
    var hops: List<Hop>? = null,
    @SerializedName("firebaseToken")
    var firebaseToken: String? = null
)
