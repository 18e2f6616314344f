/*
 * Holds one hop: hopNumber must be given, while server and all three responses may stay null.
 */
package net.obvorio.app.android.common.data.model

data class Hop (

    val hopNumber: Int,
    val server: String? = null,
    val firstResponse: Float? = null,
    val secondResponse: Float? = null,
    val thirdResponse: Float? = null

)
