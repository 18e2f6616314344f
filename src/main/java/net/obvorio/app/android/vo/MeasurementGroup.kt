/*
 * Describes one batch of measurements as a Gson-mapped object, together with details about the
 * station, location, network and device. Each SerializedName pins the JSON key to the current
 * property name, so renaming a property does not change the wire format. Every field is nullable
 * and defaults to null, except measurements, which starts as an empty list.
 */
package net.obvorio.app.android.vo

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which Gson can
 * use when it deserializes.
 */
data class MeasurementGroup(
        @SerializedName("staMac")
        var staMac:String?=null,
        @SerializedName("latitude")
        var latitude:Double?=null,
        @SerializedName("longitude")
        var longitude:Double?=null,
        @SerializedName("country")
        var country:String?=null,
        @SerializedName("trueLocation")
        var trueLocation:Boolean?=null,
        @SerializedName("locationAge")
        var locationAge:Long?=null,
        @SerializedName("fidelity")
        var fidelity:Int?=null,
        @SerializedName("linkSpeed")
        var linkSpeed:Int?=null,
        @SerializedName("companyId")
        var companyId:String?=null,
        @SerializedName("ip")
        var ip:String?=null,
        @SerializedName("isp")
        var isp:String?=null,
        @SerializedName("measurements")
        var measurements : ArrayList<Measurement> = ArrayList(),
        @SerializedName("customerId")
        var customerId:String?=null,
        @SerializedName("background")
        var background:Boolean?=null,
        @SerializedName("ambDeviceId")
        var ambDeviceId:String?=null,
        @SerializedName("firebaseToken")
        var firebaseToken:String?=null,
        @SerializedName("modemMac")
        var modemMac:String?=null
)
