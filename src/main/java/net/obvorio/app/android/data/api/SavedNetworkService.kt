/*
 * Retrofit interface that uploads a SavedNetworksModel as JSON to the InsertDeviceRouterRelation
 * endpoint and returns the raw response body.
 */
package net.obvorio.app.android.data.api

import net.obvorio.app.android.vo.SavedNetworksModel

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface SavedNetworkService {
    /**
     * Connection: close asks the server to end the connection after this request instead of
     * keeping it alive.
     */
    @POST("v1/DeviceRouterRelation/InsertDeviceRouterRelation")
    @Headers("Content-Type: application/json", "Connection: close")
    fun postSavedNetworks(@Body savedNetworks: SavedNetworksModel): Call<ResponseBody>
}
