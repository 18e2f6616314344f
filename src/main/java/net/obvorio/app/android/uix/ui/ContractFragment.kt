/*
 * Shows a consent dialog with links to the privacy policy and user agreement and one checkbox for
 * each. The checkbox listeners set two local flags that the agree button reads. Only when both
 * flags are true does the button store the consent flags in shared preferences, call isAgreed with
 * true and dismiss. Otherwise it shows a warning and the dialog stays open.
 */
package net.obvorio.app.android.uix.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import net.obvorio.app.android.R

class ContractFragment (val isAgreed: (isAgreed: Boolean) -> Unit): DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(R.layout.fragment_contract, container, false)
        dialog?.setCanceledOnTouchOutside(true)
        // With this false, back presses and outside touches do not close the dialog, so the agree
        // button's dismiss is what closes it.
        isCancelable = false
        val pref =
            requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences",
                Context.MODE_PRIVATE)
        layout.findViewById<TextView>(R.id.privacy_policy).run {
            setOnClickListener {
                val privacyLink = "https://legal.example/privacy_policy.html"
                val openURL = Intent(Intent.ACTION_VIEW)
                openURL.data = Uri.parse(privacyLink)
                startActivity(openURL)
            }
        }
        layout.findViewById<TextView>(R.id.user_agreement).run {
            setOnClickListener {
                val agreeLink = "https://legal.example/eula.html"
                val openURL = Intent(Intent.ACTION_VIEW)
                openURL.data = Uri.parse(agreeLink)
                startActivity(openURL)
            }
        }
        var editor = pref?.edit()

        // Both flags start false each time the view is created and change only through the
        // checkbox listeners, so each box must be checked after the dialog opens.
        var check_privacy_policy = false
        var check_user_agreement = false

        layout.findViewById<CheckBox>(R.id.privacy_policy_checkbox).setOnCheckedChangeListener { _, isChecked ->
            check_privacy_policy = isChecked
        }
        layout.findViewById<CheckBox>(R.id.user_agreement_checkbox).setOnCheckedChangeListener { _, isChecked ->
            check_user_agreement = isChecked
        }

        layout.findViewById<MaterialButton>(R.id.agree_button).setOnClickListener {
            // For example, with only the privacy box checked, nothing is written, the callback is
            // not called and the warning appears.
            if(check_privacy_policy && check_user_agreement) {
                // apply writes the three flags in the background, so the callback and dismiss do
                // not wait for the write to finish.
                editor?.run {
                    putBoolean("first_launch", false)
                    putBoolean("first_launch_background_location", true)
                    putBoolean("useragreement", true)
                    apply()
                }
                isAgreed.invoke(true)
                dismiss()
            } else {
                layout.findViewById<TextView>(R.id.warning_of_checkbox).run {
                    visibility = View.VISIBLE
                }
            }
        }

        return layout
    }
}
