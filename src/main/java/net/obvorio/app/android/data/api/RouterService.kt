/*
 * Retrofit interface that POSTs a RouterInfoRequest to statistics/customerRouterInfo and parses
 * the reply into a RouterInfoResponse.
 */
package net.obvorio.app.android.data.api

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RouterService {
    @POST("statistics/customerRouterInfo")
    fun getCustomerRouterInfo(@Body routerInfoRequest: RouterInfoRequest): Call<RouterInfoResponse>
}
