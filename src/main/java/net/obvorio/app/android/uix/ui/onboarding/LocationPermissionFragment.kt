/*
 * Shows the location-permission screen inside onboarding. A tap on the turn_on text hands control
 * to the hosting OnboardingActivity, which checks and requests the permissions.
 */
package net.obvorio.app.android.uix.ui.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import net.obvorio.app.android.R

class LocationPermissionFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.location_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The cast assumes the host is OnboardingActivity and throws ClassCastException when it is
        // not.
        requireView().findViewById<TextView>(R.id.turn_on)?.setOnClickListener {
            (activity as OnboardingActivity).checkPermission()
        }

    }
}
