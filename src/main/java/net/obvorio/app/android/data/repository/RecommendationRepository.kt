/*
 * Asks RecommendationService for a recommendation text and calls block once per request. A network
 * error and an empty or error response both arrive as the string "failure".
 */
package net.obvorio.app.android.data.repository

import net.obvorio.app.android.common.data.model.Recommendation
import net.obvorio.app.android.data.api.RecommendationService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class RecommendationRepository(
    private val service: RecommendationService
) {
    fun getRecommendation(recommendation: Recommendation, block: (String) -> Unit) {
        service.getRecommendation(recommendation).enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                Timber.e("get recommendation failure: $t")
                block("failure")
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                // Retrofit gives a null body for non-2xx codes, so a 404, for example, also yields
                // "failure".
                block(response.body() ?: "failure")
            }
        })
    }
}
