/*
 * Shows a borderless dialog where the user enters a group code and a customer ID, then hands both
 * values to the caller's onLoginClicked callback. The fields start from values in the app's
 * private shared preferences. onCreateView builds everything. It inflates the layout, reads the
 * stored values and wires two info icons that show or hide help panels. It then adjusts the form
 * for edit mode and sets up the login button to check the input before calling back and
 * dismissing. Stored values are only read here; nothing is written back.
 */
package net.obvorio.app.android.uix.ui.profile

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

import net.obvorio.app.android.R
import net.obvorio.app.android.extensions.showSnackBar
import net.obvorio.app.android.uix.util.ext.CharacterHelper

/**
 * editClicked switches the form to update mode with the group code locked. onLoginClicked receives
 * the group code and the customer ID; when it is null the login button does nothing.
 */
class Login2ObvorioDialogFragment(
    val editClicked: Boolean = false,
    val onLoginClicked: ((String, String) -> Unit)? = null
) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.login_2_obvorio_view, container, false)
        // Both prefilled values come from this preferences file, and a missing key yields null,
        // which leaves the matching field empty.
        val mPrefs = requireContext().getSharedPreferences(
            "com.wireless.obvorio.ambeentmini.preferences",
            AppCompatActivity.MODE_PRIVATE
        )
        val groupCode = mPrefs.getString("group_code", null)
        val customer = mPrefs.getString("customer", null)

        // Each tap flips the help panel between VISIBLE and GONE. requireView works here because
        // the listener can only run after onCreateView has returned the root.
        rootView.findViewById<ImageView>(R.id.info_group_code).setOnClickListener {
            if (requireView().findViewById<LinearLayout>(R.id.info_group_code_layout).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.info_group_code_layout).visibility =
                    View.GONE
                val animationIn =
                    AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_in)
                requireView().findViewById<LinearLayout>(R.id.info_group_code_layout)
                    .setAnimation(animationIn)
            } else {
                requireView().findViewById<LinearLayout>(R.id.info_group_code_layout).visibility =
                    View.VISIBLE
                val animationIn =
                    AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_out)
                requireView().findViewById<LinearLayout>(R.id.info_group_code_layout)
                    .setAnimation(animationIn)
            }

        }

        // Same toggle as the group code icon, applied to the user ID help panel.
        rootView.findViewById<ImageView>(R.id.info_user_id).setOnClickListener {
            if (requireView().findViewById<LinearLayout>(R.id.info_user_id_layout).visibility == View.VISIBLE) {
                requireView().findViewById<LinearLayout>(R.id.info_user_id_layout).visibility =
                    View.GONE
                val animationIn =
                    AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_in)
                requireView().findViewById<LinearLayout>(R.id.info_user_id_layout)
                    .setAnimation(animationIn)
            } else {
                requireView().findViewById<LinearLayout>(R.id.info_user_id_layout).visibility =
                    View.VISIBLE
                val animationIn =
                    AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_out)
                requireView().findViewById<LinearLayout>(R.id.info_user_id_layout)
                    .setAnimation(animationIn)
            }

        }

        // The field is explicitly enabled only when no group code is stored. A stored code is
        // filled in, and the enabled state is left as the layout sets it.
        if (!groupCode.isNullOrBlank())
            rootView.findViewById<TextInputEditText>(R.id.groupCodeET).setText(groupCode)
        else
            rootView.findViewById<TextInputEditText>(R.id.groupCodeET).isEnabled = true

        // This runs after the prefill step, so in edit mode the group code field ends up disabled
        // even when no code was stored.
        if (editClicked) {
            rootView.findViewById<MaterialButton>(R.id.btnLogin).text = "Update"
            rootView.findViewById<TextView>(R.id.title).text = "Update"

            rootView.findViewById<TextInputEditText>(R.id.groupCodeET).isEnabled =
                false
        }

        if (!customer.isNullOrBlank())
            rootView.findViewById<TextInputEditText>(R.id.usernameET).setText(customer)

        // The window changes apply only while the fragment is hosted as a dialog with a window.
        // Otherwise they are skipped.
        if (dialog != null && dialog?.window != null) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog?.setCanceledOnTouchOutside(true)
            setCancelable(false)
        }

        rootView.findViewById<ImageView>(R.id.obvorio_cancel_button)
            .setOnClickListener { dialog?.dismiss() }

        // Values are read from the fields at click time. The non-short-circuit and evaluates both
        // checks. The callback fires and the dialog closes only when both pass; otherwise a
        // snackbar appears and the dialog stays open.
        rootView.findViewById<MaterialButton>(R.id.btnLogin).setOnClickListener {
            val groupCode = requireView().findViewById<TextInputEditText>(R.id.groupCodeET).text.toString()
            val customerId = requireView().findViewById<TextInputEditText>(R.id.usernameET).text.toString()
            if (onLoginClicked != null) {
                if (CharacterHelper.checkCharacters(groupCode) and CharacterHelper.checkCharacters(customerId)) {
                    onLoginClicked!!(groupCode, customerId)
                    dialog?.dismiss()
                } else
                    rootView.showSnackBar("Please enter without any characters.")
            }
        }
        return rootView
    }
}
