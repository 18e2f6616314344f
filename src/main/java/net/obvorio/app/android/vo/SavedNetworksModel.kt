/*
 * Pairs an optional device id with a growable list of address strings, starting empty.
 */
package net.obvorio.app.android.vo

data class SavedNetworksModel(

    var ambDeviceId: String? = null,
    var macAddreesses: ArrayList<String> = arrayListOf<String>()

)
