/*
 * Retrofit endpoint that uploads one unsupported-router record as JSON; the reply body is left raw
 * and unparsed.
 */
package net.obvorio.app.android.data.api

import net.obvorio.app.android.common.data.model.UnsupportedRouter

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface UnsupportedRouters {
    /**
     * Connection: close asks for the socket to be closed after this reply rather than kept for
     * reuse.
     */
    @Headers(
        "Content-Type: application/json",
        "Connection: close"
    )
    @POST("v1/UnsupportedRouter")
    fun postUnsupportedRouter(@Body unsupportedRouter: UnsupportedRouter): Call<ResponseBody>
}
