/*
 * Mutable data class of four nullable strings, each defaulting to null.
 */
package net.obvorio.app.android.common.data.model

data class DeviceDescription(
    var ip: String? = null,
    var manufacturer: String? = null,
    var modelName: String? = null,
    var modelNumber: String? = null
)
