package net.obvorio.app.android.data.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface CompanyPhoto {
    /**
     * Answers the address of the company's logo.
     */
    @GET("v1/Company/GetCompanyPhoto")
    fun getCompanyPhoto(@Query("CompanyId") companyId: String): Call<String>
}
