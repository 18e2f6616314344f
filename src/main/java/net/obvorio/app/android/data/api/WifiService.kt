/*
 * Retrofit router lookups: one by BSSID, delivered as LiveData, and one by MAC address plus UPnP
 * brand and model, delivered as a Call.
 */
package net.obvorio.app.android.data.api

import androidx.lifecycle.LiveData

import net.obvorio.app.android.vo.Upnp
import net.obvorio.app.android.vo.Wifi

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface WifiService {
    @GET("v1/Router/recognize/{bssid}")
    fun getByBSSID(@Path("bssid") bssid: String?): LiveData<ApiResponse<Wifi>>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, dropping any path
     * part of the base URL.
     */
    @GET("/api/v1/Router/recognize/{macAddress}/{UpnpBrand}/{UpnpModel}")
    fun getRouterInfo(@Path("macAddress") macAddress: String, @Path("UpnpBrand") UpnpBrand: String?, @Path("UpnpModel") UpnpModel: String?): Call<Upnp>
}
