/*
 * Retrofit interface that POSTs a CurrentChannel body to optimizationlog/ and returns the unparsed
 * response body.
 */
package net.obvorio.app.android.data.api

import net.obvorio.app.android.common.data.model.CurrentChannel

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PostCurrentChannel {
    @POST("optimizationlog/")
    fun postCurrentChannel(@Body currentChannel: CurrentChannel): Call<ResponseBody>
}
