/*
 * Shows a router-model picker as a dialog built from a dropdown of the given model names, and
 * reports the user's choice through the constructor callbacks. The cancel icon reports through
 * isCancelClicked; the "model not found" link closes this dialog and opens
 * UnsupportedRouterDialogFragment, whose results are forwarded to isSendClicked,
 * isUnsupportedCancelClicked and getInformation. The save button passes the chosen model text to
 * onLoginClicked.
 */
package net.obvorio.app.android.uix.ui.optimize

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.google.android.material.button.MaterialButton

import net.obvorio.app.android.R
import net.obvorio.app.android.extensions.getColorFromAttr
import net.obvorio.app.android.extensions.showSnackBar

import timber.log.Timber

class AskModelDialogFragment(
    val brand: String,
    val models: Array<String>,
    val isCancelClicked: (Boolean)->Unit,
    val isUnsupportedCancelClicked: (Boolean)->Unit,
    val isSendClicked: (Boolean)->Unit,
    val getInformation: ((String, String)->Unit)? = null,
    val onLoginClicked: ((String) -> Unit)? = null

): DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.ask_model_view,
            container, false)
        // The dialog is null when the fragment is used as a plain embedded fragment, so window
        // styling runs only when it is shown as a dialog; requestFeature works here because the
        // dialog has no content set yet.
        if (dialog?.window != null) {
            dialog?.window?.apply {
                this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                this.requestFeature(Window.FEATURE_NO_TITLE)
            }
            dialog?.setCanceledOnTouchOutside(true)
            // Setting isCancelable to false stops the back button from cancelling the dialog.
            isCancelable = false
        }


        view.findViewById<ImageView>(R.id.cancelButtonSelectRouter).setOnClickListener {
            isCancelClicked(true)
            dialog?.dismiss()

            Timber.e("cancel clicked")
        }

        // The safe call skips wiring when the layout lacks this view; the replacement dialog is
        // shown on parentFragmentManager, and if getInformation is null the entered credentials
        // are dropped.
        view.findViewById<TextView>(R.id.modelNotFound)?.setOnClickListener {
            dialog?.dismiss()
            UnsupportedRouterDialogFragment({
                                            isSendClicked(it)
            },{
                isUnsupportedCancelClicked(it)
            },{
                username: String, password: String ->
                getInformation?.invoke(username, password)
            }).show(parentFragmentManager, "send router")
        }

        val adapter = ArrayAdapter(requireContext(), R.layout.dropdown_menu_popup_item, models)
        view.findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown).setAdapter(adapter)

        // The text color changes only when the theme attribute resolves; otherwise the layout's
        // color stays.
        context?.getColorFromAttr(R.attr.text_Color)?.let {
            view.findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown).setTextColor(it)
        }

        // Passing false as the filter argument shows the placeholder without filtering the
        // dropdown list down to entries that match it.
        view.findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown).setText(getString(R.string.router_models), false)


        view.findViewById<MaterialButton>(R.id.btnSave).setOnClickListener {
            val selectedModel = requireView().findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown).text.toString()
            // Any field text other than the literal "Router Models" counts as a choice. If
            // onLoginClicked is null, the button does nothing and the dialog stays open.
            if (selectedModel != "Router Models"){
                onLoginClicked?.let {
                    it(selectedModel)
                    dialog?.dismiss()
                }
            }
            else{
                view.showSnackBar("Please select your router model.")
            }

        }

        return view
    }
}
