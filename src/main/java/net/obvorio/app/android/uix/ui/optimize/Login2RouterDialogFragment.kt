/*
 * Shows a login dialog for the router identified by bssid and hands the entered credentials to the
 * caller. When it opens, it fills in any username and password saved in private shared preferences
 * under the keys bssid + "username" and bssid + "password". On login, the "remember" checkbox
 * decides whether those two keys are written or removed. After that, onLoginClicked runs and then
 * isDoneClicked, and the dialog closes.
 */
package net.obvorio.app.android.uix.ui.optimize

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.CheckBox
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

import net.obvorio.app.android.R

import timber.log.Timber

class Login2RouterDialogFragment(
    val bssid: String,
    val isDoneClicked: (Boolean, String, String)->Unit,
    val isCancelClicked: (Boolean)->Unit,
    val onLoginClicked: ((String, String) -> Unit)? = null

): DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.login_2_router_view,
            container, false)
        // Styling applies only when the fragment is shown as a dialog; setting isCancelable to
        // false disables cancelling with the back button.
        if (dialog?.window != null) {
            dialog?.window?.apply {
                this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                this.requestFeature(Window.FEATURE_NO_TITLE)
            }
            dialog?.setCanceledOnTouchOutside(true)
            isCancelable = false
        }

        val sharedPreferences
                = requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences",
            Context.MODE_PRIVATE)
        // The keys are per router. For example, a bssid of "aa:bb" stores its values under
        // "aa:bbusername" and "aa:bbpassword"; a missing key yields "".
        val username = sharedPreferences.getString(bssid + "username", "")
        val password = sharedPreferences.getString(bssid + "password", "")

        // The remember box is pre-checked if either saved value is non-blank, so a stored username
        // alone also checks it.
        if (username != null && !username.isBlank()){
            view.findViewById<TextInputEditText>(R.id.usernameET).setText(username)
            view.findViewById<CheckBox>(R.id.rememberCB).isChecked = true
        }
        if (password != null && !password.isBlank()){
            view.findViewById<TextInputEditText>(R.id.passwordET).setText(password)
            view.findViewById<CheckBox>(R.id.rememberCB).isChecked = true
        }

        view.findViewById<ImageView>(R.id.cancelButton).setOnClickListener {
            isCancelClicked(true)
            dialog?.dismiss()

            Timber.e("cancel clicked")
        }

        view.findViewById<MaterialButton>(R.id.btnLogin).setOnClickListener {
            val username = requireView().findViewById<TextInputEditText>(R.id.usernameET).text.toString()
            val password = requireView().findViewById<TextInputEditText>(R.id.passwordET).text.toString()

            val sharedPreferences
                    = requireContext().getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences",
                Context.MODE_PRIVATE)
            // Preferences are updated before the callbacks run. Each field is saved in its own
            // synchronous commit, while unchecking removes both keys in a single commit.
            if (requireView().findViewById<CheckBox>(R.id.rememberCB).isChecked) {
                sharedPreferences?.apply { edit().putString(bssid + "username", username).commit()
                    edit().putString(bssid + "password", password).commit() }
            } else {
                sharedPreferences?.edit()?.remove(bssid + "username")?.remove(bssid + "password")?.commit()
            }

            // If onLoginClicked is null, neither callback runs and the dialog stays open, although
            // preferences have already been updated.
            onLoginClicked?.let {
                it(username, password)
                isDoneClicked(true, username, password)
                dialog?.dismiss()
            }
        }

        return view
    }
}
