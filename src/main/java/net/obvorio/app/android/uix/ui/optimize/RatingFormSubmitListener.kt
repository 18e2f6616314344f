package net.obvorio.app.android.uix.ui.optimize

import com.codemybrainsout.ratingdialog.RatingDialog

/**
 * Feedback from the rating dialog form is ignored; submitting does nothing.
 */
internal object RatingFormSubmitListener : RatingDialog.Builder.RatingDialogFormListener {
    override fun onFormSubmitted(feedback: String?) {
    }

}
