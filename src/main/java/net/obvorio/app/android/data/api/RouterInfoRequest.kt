/*
 * Request body for the customer router info call, keyed by ambDeviceId and modemMac; number
 * defaults to 10.
 */
package net.obvorio.app.android.data.api

import com.google.gson.annotations.SerializedName

data class RouterInfoRequest(
    @SerializedName("ambDeviceId")
    val ambDeviceId: String,
    @SerializedName("modemMac")
    val modemMac: String,
    @SerializedName("number")
    val number: Int = 10
)
