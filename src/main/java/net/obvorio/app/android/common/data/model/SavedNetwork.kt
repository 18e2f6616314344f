/*
 * Holds one network's SSID and BSSID with a mutable checked flag.
 */
package net.obvorio.app.android.common.data.model

data class SavedNetwork(
    val ssid: String,
    val bssid: String,
    var isChecked: Boolean
)
