/*
 * Describes one Wi-Fi network identified by a required BSSID. Gson fills the optional fields from
 * the JSON keys named in each annotation.
 */
package net.obvorio.app.android.vo

import com.google.gson.annotations.SerializedName

data class Wifi(
        @SerializedName("BSSID")
        val BSSID: String,
        @SerializedName("SSID")
        var SSID: String?=null,
        @SerializedName("channel")
        var channel: Int?=null,
        @SerializedName("width")
        var width: Int?=null,
        @SerializedName("strength")
        var strength: Float?=null,
        @SerializedName("wifiMode")
        var wifiMode: Int? = null,
        @SerializedName("brand")
        var brand: String? = null,
        @SerializedName("frequency")
        var frequency: Int? = null,

        @SerializedName("level")
        var level: Int? = null,
        @SerializedName("model")
        var model: String? = null

) {
    /**
     * color is declared in the class body, so equals, hashCode, toString and copy ignore it.
     */
    var color: Int?= null

    /**
     * Lowercase aliases that return the same values as SSID and BSSID.
     */
    val ssid get() = SSID
    val bssid get() = BSSID
}
