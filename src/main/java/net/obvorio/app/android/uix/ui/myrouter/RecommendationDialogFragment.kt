/*
 * Displays the given recommendation text in a plain alert dialog.
 */
package net.obvorio.app.android.uix.ui.myrouter

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Shows the backend's recommendation for a saved network.
 */
class RecommendationDialogFragment(private val recommendation: String) : DialogFragment() {
    /**
     * The OK button has a null listener, so pressing it only dismisses the dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(recommendation)
            .setPositiveButton(android.R.string.ok, null)
            .create()
}
