/*
 * Immutable record pairing a channel number with identifiers and a flag, compared by value.
 */
package net.obvorio.app.android.common.data.model

data class CurrentChannel(
    val staMac: String,
    val macAddress: String,
    val channel: Int,
    val customerId: String,
    val companyId: String,
    val changedChannel: Boolean,
    val ambDeviceId: String,
)
