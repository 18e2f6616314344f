/*
 * Passes a recommendation request to the repository held by App and hands the string that comes
 * back to the caller's callback, unchanged.
 */
package net.obvorio.app.android.uix.ui.myrouter

import androidx.lifecycle.ViewModel
import net.obvorio.app.android.App
import net.obvorio.app.android.common.data.model.Recommendation
import net.obvorio.app.android.data.repository.RecommendationRepository

class RecommendationViewModel: ViewModel() {

    private var recommendationRepository: RecommendationRepository = App.recommendationRepository

    fun getRecommendation(recommendation: Recommendation, block:(String)->Unit) {
        recommendationRepository.getRecommendation(recommendation){
            block(it)
        }
    }
}
