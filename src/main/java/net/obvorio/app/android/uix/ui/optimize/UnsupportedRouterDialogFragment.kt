/*
 * Shows a dialog in which the user enters a router name and an email address, checks both and
 * hands them back to the caller through the constructor's callbacks. The close icon reports a
 * cancel. The send button first runs both fields through CharacterHelper.checkCharacters and then
 * checks the email pattern. Only when both checks pass does it report a send, pass the two strings
 * on and dismiss. Otherwise it shows a snackbar and keeps the dialog open.
 */
package net.obvorio.app.android.uix.ui.optimize

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import net.obvorio.app.android.R
import net.obvorio.app.android.extensions.showSnackBar
import net.obvorio.app.android.uix.util.ext.CharacterHelper
import timber.log.Timber

/**
 * The first two callbacks always receive true. getInformation is optional and is skipped when
 * null.
 */
class UnsupportedRouterDialogFragment(
    val isSendClicked: (Boolean) -> Unit = {},
    val isCancelClicked: (Boolean) -> Unit = {},
    val getInformation: ((String, String) -> Unit)? = null
) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.ask_unsupported_router, container, false)
        // The window is styled here, before the returned view becomes the dialog's content,
        // because requestFeature must be called before content is set.
        if (dialog != null && dialog!!.window != null) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog?.setCanceledOnTouchOutside(true)
            isCancelable = false
        }
        // The close icon notifies isCancelClicked before dismissing, so the caller hears about it
        // even though the dialog goes away.
        view.findViewById<ImageView>(R.id.cancel_button_unsupported).setOnClickListener {
            isCancelClicked(true)
            dialog?.dismiss()
        }
        view.findViewById<MaterialButton>(R.id.btnSend).setOnClickListener {
            // Both fields are read again on every tap, so the current text is validated each time.
            val unsupportedRouter = requireView().findViewById<EditText>(R.id.unsupported_router).text.toString()
            val unsupportedRouterMail = requireView().findViewById<EditText>(R.id.unsupported_router_mail).text.toString()

            Timber.e("unsupportedRouter: $unsupportedRouter unsupportedRouterMail: $unsupportedRouterMail")
            // Both strings must pass checkCharacters before the email format is tested, so a bad
            // name shows the character message even when the email is also wrong.
            if (CharacterHelper.checkCharacters(unsupportedRouter) && CharacterHelper.checkCharacters(unsupportedRouterMail)){
                if (isValidEmail(unsupportedRouterMail)){
                    // isSendClicked fires before getInformation receives the values, and the
                    // dialog is dismissed last.
                    isSendClicked(true)
                    getInformation?.invoke(unsupportedRouter, unsupportedRouterMail)
                    dialog?.dismiss()
                }else{
                    view.showSnackBar("Please enter your email address.")
                }
            }else{
                view.showSnackBar("Please enter without any characters.")
            }


        }

        return view
    }

    private fun isValidEmail(email: String): Boolean {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(
            email
        ).matches()
    }
}
