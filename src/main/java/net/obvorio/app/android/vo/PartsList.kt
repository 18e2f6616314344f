/*
 * Data holder for one part, with an optional id and an optional partName.
 */
package net.obvorio.app.android.vo

data class PartsList (
        val id: String? = null,
        val partName: String? = null
)
