/*
 * Holds one device record as a data class of mutable properties, so equality, hashing, toString
 * and copy use every constructor field.
 */
package net.obvorio.app.android.common.data.model

/**
 * Every field has a default, so Device() builds an empty record; sdkInt and buildTime start at 0
 * rather than null, while support5GHz may stay null.
 */
data class Device(

    var id: String? = null,
    var macAddress: String? = null,
    var firebaseToken: String? = null,
    var createdAt: String? = null,
    var points: Int? = null,
    var manufacturer: String? = null,
    var brand: String? = null,
    var device: String? = null,
    var display: String? = null,
    var model: String? = null,
    var board: String? = null,
    var hardware: String? = null,
    var bootloader: String? = null,
    var host: String? = null,
    var release: String? = null,
    var sdkInt: Int = 0,
    var buildID: String? = null,
    var buildTime: Long = 0,
    var fingerprint: String? = null,
    var product: String? = null,
    var radio: String? = null,
    var companyId: String? = null,
    var customerId: String? = null,
    var support5GHz: Boolean? = null
)
