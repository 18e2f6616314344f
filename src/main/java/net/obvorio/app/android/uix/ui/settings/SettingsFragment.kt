/*
 * Shows a bottom sheet with one switch for a background-location setting, kept as
 * "background_permission" in private shared preferences, and reports the value to the optional
 * callback. On the first showing it clears the "first_launch_background_location" flag and only
 * checks whether ACCESS_BACKGROUND_LOCATION is already granted. Later showings just restore the
 * switch from the stored flag. Turning the switch on saves true and asks for the permission if
 * needed, and the permission result then sets the flag and the switch to match the user's answer.
 */
package net.obvorio.app.android.uix.ui.settings

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.Switch
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.obvorio.app.android.R
import timber.log.Timber

/**
 * The callback receives the setting's value when the switch changes, when a permission answer
 * arrives, and when the cancel button closes the sheet. If it is null, nothing is reported.
 */
class SettingsFragment(val block: ((Boolean) -> Unit)? = null) : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.settings_fragment, container, false)
        if (dialog != null && dialog!!.window != null) {
            dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Window features have to be requested before the window content is set, so this stays
            // in onCreateView.
            dialog?.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog?.setCanceledOnTouchOutside(false)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val pref = requireContext().getSharedPreferences(
            "com.wireless.obvorio.ambeentmini.preferences",
            Context.MODE_PRIVATE
        )
        val editor = pref.edit()

        requireView().findViewById<ImageView>(R.id.cancel_button_settings).setOnClickListener {
            // The callback gets the stored flag, not the switch position, so a switch left at its
            // layout default on first showing reports false.
            if(pref.getBoolean("background_permission", false)){
                block?.invoke(true)
            }else{
                block?.invoke(false)
            }
            dialog?.dismiss()
        }

        var isCheckedSwitch = pref.getBoolean("background_permission", false)
        val firstLaunch = pref.getBoolean("first_launch_background_location", true)

        // Both branches run before the listener below is attached, so setting the switch here
        // neither saves nor reports anything.
        if (firstLaunch) {
            editor.putBoolean("first_launch_background_location", false)
            editor.apply()
            // The flag was just cleared, but the old value true is passed, so a granted permission
            // is recorded and nothing is requested yet.
            checkBackgroundLocationPermission(firstLaunch, pref)
        } else {
            setSwitchButton(isCheckedSwitch)
        }

        requireView().findViewById<Switch>(R.id.background_permission_switch_button)
            .setOnCheckedChangeListener { button, isChecked ->

                if (isChecked) {
                    //check for permission
                    editor.putBoolean("background_permission", true)
                    editor.apply()
                    // After the write above this is always false here, so the check that follows
                    // prompts the user whenever the permission is missing.
                    val firstLaunchBackgroundLocation =
                        pref.getBoolean("first_launch_background_location", true)
                    isCheckedSwitch = pref.getBoolean("background_permission", false)
                    checkBackgroundLocationPermission(
                        firstLaunchBackgroundLocation,
                        pref
                    )
                    // This reports true before the user answers, and onRequestPermissionsResult
                    // may later report false.
                    block?.invoke(true)

                } else {
                    // turn the background permission setting off
                    editor.putBoolean("background_permission", false)
                    editor.apply()
                    isCheckedSwitch = pref.getBoolean("background_permission", false)
                    block?.invoke(false)
                }
            }
    }

    private fun checkBackgroundLocationPermission(
        firstLaunchBackgroundLocation: Boolean,
        preferences: SharedPreferences
    ) {
        // With no attached context, the let yields null, which is not PERMISSION_GRANTED, so the
        // else branch runs.
        if (context?.let {
                ContextCompat.checkSelfPermission(
                    it, Manifest.permission.ACCESS_BACKGROUND_LOCATION
                )
            } == PackageManager.PERMISSION_GRANTED
        ) {
            if (firstLaunchBackgroundLocation) {
                val editor = preferences.edit()
                editor.putBoolean("background_permission", true)
                editor.apply()
            }
            // When called from the listener the switch is already on, so setting it again does not
            // fire the listener.
            setSwitchButton(true)
            Timber.e("PERMISSION GRANTED")
        } else {
            // On the first showing the user is not prompted and must turn the switch on to be
            // asked.
            if (!firstLaunchBackgroundLocation) {
                requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                    10000
                )
            }
        }
    }


    private fun setSwitchButton(isChecked: Boolean) {
        requireView().findViewById<Switch>(R.id.background_permission_switch_button).isChecked = isChecked
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val editor = requireContext().getSharedPreferences(
            "com.wireless.obvorio.ambeentmini.preferences",
            Context.MODE_PRIVATE
        ).edit()


        when (requestCode) {
            // This matches the request code passed to requestPermissions above.
            10000 -> {
                if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Timber.e("Permissions Granted")
                } else {
                    Timber.e("Permissions denied")
                }
                // an empty result means the request was cancelled
                if (grantResults.isEmpty() || grantResults[0] == -1) {
                    editor.putBoolean("background_permission", false)
                    editor.apply()
                    setSwitchButton(false)
                    block?.invoke(false)
                } else {
                    editor.putBoolean("background_permission", true)
                    editor.apply()
                    // The switch is normally already on here, so the listener does not fire again.
                    setSwitchButton(true)
                    block?.invoke(true)
                }
            }
        }
    }
}
