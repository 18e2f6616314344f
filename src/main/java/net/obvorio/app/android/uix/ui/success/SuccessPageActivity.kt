/*
 * Shows the success screen. On creation it fills the shared Wi-Fi, repository and view-model
 * references, reports the connected access point's channel through the repository, and shows the
 * current fidelity value from the view model. The lateinit globals below are written in onCreate
 * and read by the two private helpers, so those helpers must run after the assignments. The
 * continue button opens MainActivity.
 */
package net.obvorio.app.android.uix.ui.success

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.button.MaterialButton

import java.util.Locale

import net.obvorio.app.android.App
import net.obvorio.app.android.MainActivity
import net.obvorio.app.android.R
import net.obvorio.app.android.common.data.model.CurrentChannel
import net.obvorio.app.android.common.util.calculateCurrentFidelity
import net.obvorio.app.android.common.util.convertFrequencyToChannel
import net.obvorio.app.android.common.util.getDeviceMac
import net.obvorio.app.android.data.repository.CurrentChannelRepository
import net.obvorio.app.android.uix.ui.optimize.OptimizeViewModel

import timber.log.Timber

/**
 * These three are top-level and assigned only in onCreate; reading any of them before such an
 * activity has been created throws UninitializedPropertyAccessException.
 */
lateinit var wifiManager: WifiManager

internal lateinit var currentChannelRepository: CurrentChannelRepository

internal lateinit var optimizeViewModel: OptimizeViewModel

class SuccessPageActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success_page)
        setSupportActionBar(findViewById(R.id.toolbar))
        optimizeViewModel = ViewModelProvider(this).get(OptimizeViewModel::class.java)
        wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        currentChannelRepository = App.curentChannelRepository
        // Both calls read the globals set just above, so they cannot move before those
        // assignments.
        sendCurrentChannel()
        setFidelity()
        findViewById<MaterialButton>(R.id.continue_button).setOnClickListener {
            // MainActivity is started on top of this screen; this activity is not finished.
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
    }

    private fun sendCurrentChannel(){
        val sharedPref = getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
        val customer = sharedPref?.getString("customer", "Examplecorp")
        val company = sharedPref?.getString("company", "00000000-0000-0000-0000-000000000000")
        val deviceId = sharedPref?.getString("device_id", "")
        val wifiInfo = wifiManager.connectionInfo
        val channelNumber = wifiInfo.frequency.convertFrequencyToChannel()
        var currentChannel: CurrentChannel? = null
        var bssid: String? = null
        // The BSSID is null while no access point is associated; the check below then fails and
        // nothing is sent.
        bssid = wifiManager.connectionInfo.bssid ?: null
        val deviceMac = getDeviceMac()
        // All four values must be non-null for a report to be built; otherwise currentChannel
        // stays null and the send below is skipped.
        if (customer != null && company != null && bssid != null && deviceId != null) {
            currentChannel = CurrentChannel(
                deviceMac,
                bssid.uppercase(Locale.getDefault()),
                channelNumber,
                customer,
                company,
                true,
                deviceId
            )
        }
        Timber.e("currentChannel info: $currentChannel")
        currentChannel?.let {
            currentChannelRepository.sendCurrentChannel(it)
        }
    }

    private fun setFidelity() {
        val snrValue = wifiManager.calculateCurrentFidelity("TR")
        Timber.e("Current Fidelity: $snrValue")
        // The value is stored in the view model first; the observer registered next gets the
        // current value once the activity becomes active, so the text shows it without a second
        // update.
        optimizeViewModel.setCurrentFidelity(snrValue)
        optimizeViewModel.currentFidelity.observe(this, Observer {
            // A null fidelity leaves the text unchanged.
            it?.let { currentFidelity ->
                var success = findViewById<TextView>(R.id.fidelityText)
                success.text = currentFidelity.toString()
            }
        })
    }


}
