/*
 * Reports an unsupported router with two MACs, an email and a note.
 */
package net.obvorio.app.android.common.data.model

import com.google.gson.annotations.SerializedName

/**
 * Gson keys equal the property names; fields default to null.
 */
data class UnsupportedRouter (
    @SerializedName("staMac")
    var staMac: String ? = null,
    @SerializedName("modemMac")
    var modemMac: String ? = null,
    @SerializedName("email")
    var email: String ?= null,
    @SerializedName("noteOfUser")
    var noteOfUser: String ?= null
        )
