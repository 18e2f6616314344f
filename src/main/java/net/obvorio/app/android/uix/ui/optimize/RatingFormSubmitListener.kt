/*
 * Feedback-submit callback that takes the feedback string and does nothing.
 */
package net.obvorio.app.android.uix.ui.optimize

internal object RatingFormSubmitListener : (String) -> Unit {
    override fun invoke(feedback: String) {
    }

}
