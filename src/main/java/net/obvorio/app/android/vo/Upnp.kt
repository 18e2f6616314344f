/*
 * Gson-mapped pair of a required brand and an optional model string.
 */
package net.obvorio.app.android.vo

import com.google.gson.annotations.SerializedName

data class Upnp(
        @SerializedName("brand")
        val brand: String,
        @SerializedName("model")
        var model: String? = null
)
