/*
 * Shows the location_off layout and opens the system Settings screen when its go_to_settings view
 * is tapped.
 */
package net.obvorio.app.android

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

class LocationOffFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.location_off, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The intent opens the general Settings screen, not a location-specific page.
        requireView().findViewById<TextView>(R.id.go_to_settings).setOnClickListener {
            startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }
}
