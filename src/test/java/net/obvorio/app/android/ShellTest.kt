/*
 * Walks a first start through onboarding into MainActivity. The user skips, ticks both checkboxes
 * of the contract dialog, agrees and taps turn on. The intent that onboarding then starts must
 * name MainActivity. The main activity, built from that intent, is given window focus and a
 * finished scan. It must then store a device id and the router's brand and model. Each of four
 * bottom tabs is selected in turn.
 */
package net.obvorio.app.android

import android.content.Context
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import net.obvorio.app.android.uix.ui.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.StandIns

class ShellTest : AppTest() {

    @Test
    fun onboardingLeadsIntoTheMainShell() {
        Phone.setUp()
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        // Each tap is followed by idling the main looper, so posted work such as showing the
        // contract dialog runs before the next step.
        ShadowLooper.idleMainLooper()
        onboarding.findViewById<TextView>(R.id.skipButton).performClick()
        ShadowLooper.idleMainLooper()
        val contract = onboarding.supportFragmentManager.findFragmentByTag("contractDialog") as DialogFragment
        val dialogView = contract.requireView()
        dialogView.findViewById<CheckBox>(R.id.privacy_policy_checkbox).isChecked = true
        dialogView.findViewById<CheckBox>(R.id.user_agreement_checkbox).isChecked = true
        dialogView.findViewById<MaterialButton>(R.id.agree_button).performClick()
        ShadowLooper.idleMainLooper()
        onboarding.findViewById<TextView>(R.id.turn_on).performClick()
        ShadowLooper.idleMainLooper()
        // Robolectric records a started activity instead of launching it, so the test reads the
        // recorded intent and builds MainActivity from it.
        val next = shadowOf(onboarding).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        // Window focus and the end of the scan are given explicitly before anything the main shell
        // stores is awaited.
        main.onWindowFocusChanged(true)
        Phone.scanFinished()
        val prefs = main.getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
        Phone.waitFor("device id") { !prefs.getString("device_id", "").isNullOrEmpty() }
        // The brand may take up to 30 s to appear. Router fields are stored under Phone.ROUTER
        // followed by the field name.
        Phone.waitFor("router brand", 30) { prefs.getString(Phone.ROUTER + "brand", "") == "TP-Link" }
        assertEquals("Archer C9", prefs.getString(Phone.ROUTER + "model", ""))
        val navView = main.findViewById<BottomNavigationView>(R.id.nav_view)
        for (tab in listOf(R.id.navigation_speedtest, R.id.navigation_myrouter, R.id.navigation_neighbours, R.id.navigation_optimize)) {
            navView.selectedItemId = tab
            ShadowLooper.idleMainLooper()
        }
        assertTrue(StandIns.router.searches > 0)
    }
}
