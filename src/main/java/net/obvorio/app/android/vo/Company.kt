/*
 * Holds an organization read by Gson; if the JSON has no companyId key, the id is the four-letter
 * text "null", not a null reference.
 */
package net.obvorio.app.android.vo

import com.google.gson.annotations.SerializedName

data class Company(
        @SerializedName("companyId") val companyId: String = "null",
        @SerializedName("organizationName") var organizationName: String? = null,
        @SerializedName("shortCode") var shortCode: String? = null
)
