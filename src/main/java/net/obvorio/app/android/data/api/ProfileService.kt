/*
 * Retrofit interface for profile calls: looking up a company by short code, updating a device, and
 * fetching its ambDeviceId.
 */
package net.obvorio.app.android.data.api

import androidx.lifecycle.LiveData

import net.obvorio.app.android.common.data.model.Device
import net.obvorio.app.android.common.data.model.UpdateDevice
import net.obvorio.app.android.vo.Company

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface ProfileService {
    /**
     * Returns LiveData instead of Call, so the Retrofit instance needs a call adapter that
     * produces LiveData of ApiResponse; the short code is sent as a query parameter even though
     * this is a POST.
     */
    @POST("v1/Company/GetCompanyId")
    fun getByCode(@Query("ShortCode") shortCode: String): LiveData<ApiResponse<Company>>

    @POST("v1/Device/UpdateDevice")
    fun updateDevice(@Body updateDevice: UpdateDevice): Call<ResponseBody>

    /**
     * The reply is read as a plain String, so a converter that can produce a String must be
     * registered.
     */
    @POST("v1/Device/GetAmbDeviceId")
    fun getAmbDeviceId(@Body device: Device): Call<String>

}
