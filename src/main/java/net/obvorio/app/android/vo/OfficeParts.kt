/*
 * Data holder that pairs an optional list of PartsList entries with optional info text.
 */
package net.obvorio.app.android.vo

data class OfficeParts (
        val partsList: ArrayList<PartsList>? = null,
        val info:String?= null
)
