/*
 * Carries a MAC address with its brand, model and frequency for Gson, and any absent JSON key
 * stays null.
 */
package net.obvorio.app.android.common.data.model

import com.google.gson.annotations.SerializedName

data class RouterBrandModel(
    @SerializedName("macAddress") var macAddress: String? = null,
    @SerializedName("brand") var brand: String? = null,
    @SerializedName("model") var model: String? = null,
    @SerializedName("frequency") var frequency: String? = null
)
