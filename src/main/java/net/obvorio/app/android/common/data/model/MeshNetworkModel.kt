package net.obvorio.app.android.common.data.model

/**
 * One access point of a mesh group, kept under "mesh_networks" and "mesh_black_list".
 */
data class MeshNetworkModel(
    val ssid: String,
    val bssid: String,
    var isChecked: Boolean
)
