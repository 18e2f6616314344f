/*
 * Uploads single scan results or a bundle of all measurements, and reads the office parts of a
 * company. Both posts return the raw ResponseBody, so callers get the reply unparsed. The GET
 * sends the company id as the CompanyId query parameter.
 */
package net.obvorio.app.android.data.api

import net.obvorio.app.android.vo.AllMeasurements
import net.obvorio.app.android.vo.MeasurementGroup
import net.obvorio.app.android.vo.OfficeParts
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MeasurementService {
    @POST("v1/Measurement")
    fun postScanResult(@Body measurementGroup: MeasurementGroup): Call<ResponseBody>

    @POST("v1/AllMeasurements")
    fun postAllMeasurements(@Body allMeasurements: AllMeasurements): Call<ResponseBody>

    @GET("v1/Company/GetOfficeParts")
    fun getOfficeParts(@Query("CompanyId") companyId: String): Call<OfficeParts>
}
