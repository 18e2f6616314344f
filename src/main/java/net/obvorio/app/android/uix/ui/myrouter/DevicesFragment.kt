/*
 * A bottom sheet that lists devices on the network, using data held by MyRouterViewModel.
 * onCreateView gets the analytics instance and makes the sheet window transparent and title-less.
 * onViewCreated turns the view model's device, IP, gateway and ping streams into a RecyclerView
 * through DevicesAdapter.
 */
package net.obvorio.app.android.uix.ui.myrouter

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.navGraphViewModels

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.analytics.FirebaseAnalytics

import net.obvorio.app.android.R
import net.obvorio.app.android.uix.ui.myrouter.adapter.DevicesAdapter

import timber.log.Timber

class DevicesFragment : BottomSheetDialogFragment() {

    lateinit var devicesAdapter: DevicesAdapter
    /**
     * The view model is scoped to the mobile_navigation graph, so this sheet shares one instance
     * with the other screens in that graph instead of getting its own.
     */
    private val myRouterViewModel: MyRouterViewModel by navGraphViewModels(R.id.mobile_navigation)
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())

        val view = inflater.inflate(R.layout.fragment_devices, container, false)

        if (dialog != null) {
            dialog!!.window?.let { window ->
                //make transparent
                dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                //remove title
                dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The list is built only after connected devices, own IP, gateway and ping have all
        // emitted, and each emission rebuilds the adapter. Each level keeps one observer, for the
        // latest value of the level above.
        myRouterViewModel.connectedDevices.observe(viewLifecycleOwner) { cDev ->

            Timber.e("observed connected devices")

            // Without this removal, each new connected-devices emission would add another myIp
            // observer, and one change would rebuild the list several times.
            myRouterViewModel.myIp.removeObservers(viewLifecycleOwner)
            myRouterViewModel.myIp.observe(viewLifecycleOwner) { ip ->
                myRouterViewModel.myGateway.removeObservers(viewLifecycleOwner)
                myRouterViewModel.myGateway.observe(viewLifecycleOwner) { gateway ->
                    myRouterViewModel.connectedDevicesPing.removeObservers(viewLifecycleOwner)
                    myRouterViewModel.connectedDevicesPing.observe(viewLifecycleOwner) { ping ->
                        cDev.remove(gateway)

                        // The gateway was just removed from cDev in place, and cDev is the list
                        // object held by connectedDevices, so it is gone from later reads too. ip
                        // has to be non-null at this point.
                        devicesAdapter = DevicesAdapter(cDev, ip!!, ping)

                        // A new layout manager and adapter are set on every emission, so the list
                        // is redrawn from the top for each change.
                        requireView().findViewById<RecyclerView>(R.id.devicesRecycler)?.apply {
                            layoutManager = LinearLayoutManager(context)
                            adapter = devicesAdapter
                        }

                    }
                }
            }

        }
    }

}
