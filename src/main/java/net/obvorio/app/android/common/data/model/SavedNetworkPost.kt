/*
 * Pairs a modem MAC with ambDeviceId; both fields default to null.
 */
package net.obvorio.app.android.common.data.model

data class SavedNetworkPost (
    var modemMac: String ?= null,
    var ambDeviceId: String ?= null
)
