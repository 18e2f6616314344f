/*
 * Shows nearby Wi-Fi networks for one band at a time, both as a list and on a SpectrumView. The
 * band is held in NeighboursViewModel.selectedMode as 2.4f or 5f. The toggle buttons and
 * wifiViewModel.channel both set it, and each change re-subscribes to wifiViewModel.wifis. Each
 * scan result is filtered by channel into the selected band and coloured from a fixed palette by
 * index. The filtered networks then go into a new WifiAdapter and into the spectrum's wifis list.
 * Later channel emissions override whichever band the user picked by hand.
 */
package net.obvorio.app.android.uix.ui.neighbours

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButtonToggleGroup
import net.obvorio.app.android.R
import net.obvorio.app.android.uix.ui.fragment.BaseFragment
import net.obvorio.app.android.uix.ui.view.SpectrumView
import timber.log.Timber

class NeighboursFragment : BaseFragment() {

    private lateinit var neighboursViewModel: NeighboursViewModel

    lateinit var wifiAdapter: WifiAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        neighboursViewModel = ViewModelProvider(this).get(NeighboursViewModel::class.java)
        activity?.findViewById<TextView>(R.id.appbar_title)?.visibility = View.GONE
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.VISIBLE

        val rootView = inflater.inflate(R.layout.fragment_neighbours, container, false)

        // Single selection combined with a required selection keeps exactly one band button
        // checked, so the active button cannot be unchecked.
        rootView.findViewById<MaterialButtonToggleGroup>(R.id.wifiModeButtonGroup).isSingleSelection = true
        rootView.findViewById<MaterialButtonToggleGroup>(R.id.wifiModeButtonGroup).isSelectionRequired = true

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.findViewById<ImageView>(R.id.profile_button)?.visibility = View.VISIBLE
        activity?.findViewById<ImageView>(R.id.profile_button)?.setOnClickListener {
            if (findNavController().currentDestination?.id == R.id.navigation_neighbours) {
                findNavController().navigate(R.id.navigation_profile)
            }
        }
        // Band selection buttons
        requireView().findViewById<Button>(R.id.button24).setOnClickListener {
            neighboursViewModel.setSelectedMode(2.4f)
        }
        requireView().findViewById<Button>(R.id.button50).setOnClickListener {
            neighboursViewModel.setSelectedMode(5f)
        }
        // Checking the button in code does not run its click listener, so this only changes the
        // visible selection; selectedMode is set further down.
        view.findViewById<MaterialButtonToggleGroup>(R.id.wifiModeButtonGroup).check(R.id.button24)
        neighboursViewModel.selectedMode.observe(viewLifecycleOwner, { mode ->
            requireView().findViewById<SpectrumView>(R.id.spectrum)?.mode = mode
            // One scan observer at a time, for the mode selected last.
            wifiViewModel.wifis.removeObservers(viewLifecycleOwner)
            // The mode captured here is fixed for this observer, and each wifis emission rebuilds
            // the list and the spectrum for that band.
            wifiViewModel.wifis.observe(viewLifecycleOwner, { wifis ->
                // Keep only networks in the selected band
                val filteredWifi = wifis.filterIndexed { index, wifi ->
                    Timber.e("index: $index, wifi: $wifi")
                    // Channels up to 13 count as the 2.4 band and anything higher as the 5 band.
                    // For example, with mode 5f a network on channel 6 is dropped and one on
                    // channel 36 is kept. A null channel throws here because of !!.
                    if (wifi.channel!! <= 13) {
                        mode == 2.4f
                    } else {
                        mode == 5f
                    }
                }

                // The ssid of the current connection, with its quotes stripped, is passed to
                // WifiAdapter together with the filtered list.
                val wi = wifiManager.connectionInfo
                val ssid = wi.ssid.replace("\"", "")
                // A fresh adapter and layout manager are attached on every emission instead of
                // updating the existing ones.
                wifiAdapter = WifiAdapter(filteredWifi, ssid)
                val wifiList = requireView().findViewById<RecyclerView>(R.id.wifiList)
                wifiList?.let {
                    it.layoutManager = LinearLayoutManager(it.context)
                    it.adapter = wifiAdapter
                }

                // Remove all wifis from spectrum, we add new
                requireView().findViewById<SpectrumView>(R.id.spectrum)?.wifis?.clear()

                // Add color for each spectrum point
                requireView().findViewById<SpectrumView>(R.id.spectrum)?.wifis?.addAll(
                    filteredWifi.mapIndexed { index, wifi ->
                        wifi.color = context?.color(index)
                        // mapIndexed sets color on the same objects that are in filteredWifi, so
                        // the networks handed to WifiAdapter carry these colours too. A network's
                        // colour follows its index in the filtered list, so it can change when the
                        // list changes.
                        wifi
                    }
                )
                // The spectrum's list was changed directly, so invalidate forces a redraw.
                requireView().findViewById<SpectrumView>(R.id.spectrum)?.invalidate()
            })
        })

        // Before any channel is known, the band defaults to 2.4 so that the wifis observer gets
        // attached.
        if (wifiViewModel.channel.value == null) {
            requireView().findViewById<MaterialButtonToggleGroup>(R.id.wifiModeButtonGroup).check(R.id.button24)
            neighboursViewModel.setSelectedMode(2.4f)
        }
        wifiViewModel.channel.observe(viewLifecycleOwner, { channel ->
            when {
                // The band follows the connected channel: for example, channel 11 selects 2.4 and
                // channel 149 selects 5.
                channel <= 13 -> {
                    requireView().findViewById<MaterialButtonToggleGroup>(R.id.wifiModeButtonGroup).check(R.id.button24)
                    neighboursViewModel.setSelectedMode(2.4f)
                }
                else -> {
                    requireView().findViewById<MaterialButtonToggleGroup>(R.id.wifiModeButtonGroup).check(R.id.button50)
                    neighboursViewModel.setSelectedMode(5f)
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (grantResults.isNotEmpty()) {
            // Scanning starts only for request code 100 with the first result granted. An empty
            // result array, as happens when the request is interrupted, is ignored.
            if (requestCode == 100 && grantResults[0] == PackageManager.PERMISSION_GRANTED) startScan()
        }
    }
}

val wifiColors = listOf(
    R.color.w1,
    R.color.w2,
    R.color.w3,
    R.color.w4,
    R.color.w5,
    R.color.w6,
    R.color.w7,
    R.color.w8,
    R.color.w9,
    R.color.w10,
    R.color.w11
)

// Picks a palette colour, wrapping around when the index exceeds the palette size.
fun Context.color(index: Int): Int {
    // The index wraps around the 11 palette entries: for example, index 13 gives 13 % 11 = 2,
    // which is R.color.w3.
    return ContextCompat.getColor(this, wifiColors[index % wifiColors.size])
}
