/*
 * Retrofit interface that sends a PingGroup as a JSON body to the Ping endpoint and returns the
 * raw response.
 */
package net.obvorio.app.android.data.api

import net.obvorio.app.android.common.data.model.PingGroup

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface PingService {
    /**
     * Connection: close asks the server to end the connection after each ping upload.
     */
    @POST("Ping")
    @Headers("Content-Type: application/json", "Connection: close")
    fun postPingResult(@Body pingGroup: PingGroup): Call<ResponseBody>
}
