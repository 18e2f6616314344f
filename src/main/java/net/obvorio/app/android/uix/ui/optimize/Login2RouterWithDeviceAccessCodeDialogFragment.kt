/*
 * Shows a dialog that asks for a device access code, prefilled with the code last saved for the
 * given BSSID. The code is kept in a private SharedPreferences file under a key made by appending
 * "password" to the BSSID. Cancel reports true through isCancelClicked and dismisses the dialog.
 * Login saves the typed code under that key before handing it to the callbacks.
 */
package net.obvorio.app.android.uix.ui.optimize

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import net.obvorio.app.android.R
import timber.log.Timber

class Login2RouterWithDeviceAccessCodeDialogFragment constructor(
    val bssid: String,
    val isDoneClicked: (Boolean, String) -> Unit,
    val isCancelClicked: (Boolean) -> Unit,
val onLoginClicked: ((String) -> Unit)? = null
) : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.login_2_router_device_access_code_view, container, false)
        // The dialog is null when the fragment is shown as a plain fragment rather than as a
        // dialog, and the window styling is skipped then. The title feature has to be requested
        // here, before the dialog gets its content view.
        if (dialog != null && dialog!!.window != null) {
            dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Hide dialog title
            dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setCanceledOnTouchOutside(true)
            setCancelable(false)
        }
        val settings: SharedPreferences =
            requireContext().getSharedPreferences(
                "com.wireless.obvorio.ambeentmini.preferences",
                Context.MODE_PRIVATE
            )
        // The access code is remembered per BSSID
        val pwd = settings.getString(bssid + "password", "")
        // A missing or blank saved code leaves the field empty.
        if (pwd.isNullOrBlank().not()) {
            view.findViewById<TextInputEditText>(R.id.device_access_code).setText(pwd)
        }
        val cancelButton = view.findViewById<ImageView>(R.id.cancelButtonDeviceAccess)

        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                isCancelClicked(true)
                dialog?.dismiss()
                Timber.e("cancel clicked")
            }

        })

        val loginButton = view.findViewById<MaterialButton>(R.id.btnLoginDeviceAccess)
        loginButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var deviceAccessCodePass =
                    this@Login2RouterWithDeviceAccessCodeDialogFragment.view!!.findViewById<TextInputEditText>(R.id.device_access_code).text.toString()
                val settings: SharedPreferences? =
                    requireContext().getSharedPreferences(
                        "com.wireless.obvorio.ambeentmini.preferences",
                        Context.MODE_PRIVATE
                    )

                // commit writes synchronously, so the code is stored before any callback runs,
                // even when onLoginClicked is null.
                settings?.edit()?.putString(bssid + "password", deviceAccessCodePass)?.commit()
                // When onLoginClicked is null, neither callback runs and the dialog stays open
                // after the save.
                onLoginClicked?.let {
                    onLoginClicked.invoke(deviceAccessCodePass)
                    isDoneClicked(true, deviceAccessCodePass)
                    dialog?.dismiss()
                }
            }
        })
        return view
    }
}
