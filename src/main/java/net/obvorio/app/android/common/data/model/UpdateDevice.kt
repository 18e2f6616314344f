/*
 * Groups ambDeviceId, companyId and customerId, each optional and null by default.
 */
package net.obvorio.app.android.common.data.model

data class UpdateDevice(
    var ambDeviceId: String ?= null,
    var companyId: String ?= null,
    var customerId: String ?= null
        )
