/*
 * Immutable network snapshot whose id defaults to 0 and whose strength is an integer.
 */
package net.obvorio.app.android.vo

data class WifiInfo(val id: Long = 0, val ssid: String, val bssid: String, val channel: Int, val strength: Int)
