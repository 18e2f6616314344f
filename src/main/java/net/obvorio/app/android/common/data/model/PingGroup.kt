package net.obvorio.app.android.common.data.model

/**
 * The hosts one discovery found, posted to Ping.
 */
data class PingGroup(
    var companyId: String? = null,
    var customerId: String? = null,
    var staMac: String? = null,
    var modemMac: String? = null,
    var background: Boolean? = null,
    var ambDeviceId: String? = null,
    var officePartId: String? = null,
    var pingMeasurements: ArrayList<Ping> = ArrayList()
)
