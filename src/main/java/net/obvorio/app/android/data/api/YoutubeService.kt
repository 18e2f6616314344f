/*
 * Retrofit endpoint that posts one streaming measurement as JSON, asks for the connection to close
 * afterwards, and parses the reply into a YoutubeResponse.
 */
package net.obvorio.app.android.data.api

import net.obvorio.app.android.common.data.model.YoutubeMeasurement
import net.obvorio.app.android.common.data.model.YoutubeResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface YoutubeService {
    @Headers(
        "Content-Type: application/json",
        "Connection: close"
    )
    @POST("v1/Streaming")
    fun postYoutubeMeasurements(@Body youtubeMeasurement: YoutubeMeasurement): Call<YoutubeResponse>
}
