package net.obvorio.app.android.common.data.model

/**
 * One host of the local network that answered the discovery, with what it describes itself as.
 */
data class Ping(
    var macAddress: String? = null,
    var ip: String? = null,
    var pingTime: Long? = null,
    var descriptionsDevice: ArrayList<DeviceDescription> = ArrayList()
)
