/*
 * Shows and hides one modal loading dialog, inflated from a progress layout. State is kept in two
 * lateinit fields shared by both functions.
 */
package net.obvorio.app.android.uix.util.ext

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import net.obvorio.app.android.R

/**
 * Keeps one dialog reference across calls. Each showProgress first dismisses the dialog before it,
 * so hideProgress dismisses the only one shown.
 */
object ProgressHelper {

    private lateinit var loadingDialogBuilder: AlertDialog.Builder
    private lateinit var loadingAlertDialog: AlertDialog

    fun showProgress(context: Context) {
        // Calling hideProgress before any dialog exists throws
        // UninitializedPropertyAccessException on the lateinit field, which its catch absorbs.
        hideProgress()

        try {
            val dialogView =
                LayoutInflater.from(context).inflate(R.layout.layout_progress_bar, null)

            loadingDialogBuilder = AlertDialog.Builder(context)
            loadingDialogBuilder.setView(dialogView)
            // Back presses and outside touches cannot close the dialog, so hideProgress is the
            // only way to remove it.
            loadingDialogBuilder.setCancelable(false)
            loadingAlertDialog = loadingDialogBuilder.create()

            // A transparent window background leaves only the inflated layout visible. A null
            // window throws here and lands in the catch.
            loadingAlertDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            loadingAlertDialog.show()

        } catch (e: Exception) {
            // Failures are only logged, so the caller continues without a dialog.
            e.printStackTrace()
        }
    }

    fun hideProgress() {
        try {
            if (loadingAlertDialog.isShowing) {
                loadingAlertDialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
