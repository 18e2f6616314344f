/*
 * Retrofit interface that POSTs a Recommendation as JSON and reads the recommendation back as a
 * String.
 */
package net.obvorio.app.android.data.api

import net.obvorio.app.android.common.data.model.Recommendation

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface RecommendationService {
    /**
     * The leading slash makes Retrofit resolve this path from the host root and ignore any path on
     * the base URL.
     */
    @POST("/api/v1/Router/GetRecommendation")
    @Headers("Content-Type: application/json", "Connection: close")
    fun getRecommendation(@Body recommendation: Recommendation): Call<String>
}
