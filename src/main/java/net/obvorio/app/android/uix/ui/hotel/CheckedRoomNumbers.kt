/*
 * Value pairing one checked room label with its creation time, both optional strings.
 */
package net.obvorio.app.android.uix.ui.hotel

data class CheckedRoomNumbers(
    val roomNumber : String? = null,
    val createdAt: String? = null
)
