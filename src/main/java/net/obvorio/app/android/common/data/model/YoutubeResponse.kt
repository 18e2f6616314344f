/*
 * Plain holder with two nullable channel numbers and an info text, all defaulting to null.
 */
package net.obvorio.app.android.common.data.model

data class YoutubeResponse(
    var channel: Int? = null,
    var optimizeChannel: Int? = null,
    var info: String? = null
)
