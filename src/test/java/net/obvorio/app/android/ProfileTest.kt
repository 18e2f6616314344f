package net.obvorio.app.android

import android.content.Context
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import net.obvorio.app.android.uix.ui.hotel.HotelFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import stubs.StandIns

class ProfileTest : AppTest() {

    /**
     * A getter, so each use fetches the preferences from Phone.app again instead of holding one
     * object from construction.
     */
    private val prefs get() = Phone.app.getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)

    private fun openProfile(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ImageView>(R.id.profile_button).performClick()
        // The profile counts as open once its login card is in the activity's views.
        Phone.waitFor("the profile") { main.findViewById<View>(R.id.loginCard) != null }
        return main
    }

    private fun logIn(main: MainActivity, groupCode: String, name: String) {
        main.findViewById<CardView>(R.id.loginCard).performClick()
        // The login dialog is looked up under the tag Login2Ambeent, and its fields are filled
        // only once it is visible.
        Phone.waitFor("the login dialog") { Phone.shown(main, "Login2Ambeent")?.isVisible == true }
        val dialog = (Phone.shown(main, "Login2Ambeent") as DialogFragment).requireView()
        dialog.findViewById<TextInputEditText>(R.id.groupCodeET).setText(groupCode)
        dialog.findViewById<TextInputEditText>(R.id.usernameET).setText(name)
        dialog.findViewById<MaterialButton>(R.id.btnLogin).performClick()
    }

    @Test
    fun companyLoginLogoAndDarkMode() {
        Phone.setUp()
        val main = openProfile()
        val card = main.findViewById<TextView>(R.id.loginCardTV)

        // An empty field is refused before anything is asked.
        logIn(main, "", "alice")
        // With an empty group code the dialog stays visible, so the test dismisses it itself
        // before the next attempt.
        Phone.waitFor("the refusal") { Phone.shown(main, "Login2Ambeent")?.isVisible == true }
        (Phone.shown(main, "Login2Ambeent") as DialogFragment).dismiss()

        // A code the backend doesn't know leaves the user logged out.
        logIn(main, "NOPE", "alice")
        // An unknown code closes the dialog but leaves the card's text at the login prompt.
        Phone.waitFor("the dialog to close") { Phone.shown(main, "Login2Ambeent")?.isVisible != true }
        assertEquals(main.getString(R.string.login_to_obvorio), card.text.toString())

        // Counting the device updates first means the later wait passes only on an update that
        // this login causes.
        val updates = StandIns.backend.posts("v1/Device/UpdateDevice").size
        logIn(main, "ACME", "alice")
        // The card shows the company's name and code only once the login has gone through, and the
        // company id is stored at the same time.
        Phone.waitFor("the company") { card.text.toString() == "Logout from: Acme Offices (ACME)" }
        assertEquals("2b7d4f0e-6a1c-4c3e-9f52-8d1a0c9e7b11", prefs.getString("company", null))
        Phone.waitFor("the device update") { StandIns.backend.posts("v1/Device/UpdateDevice").size > updates }
        // The newest device update must carry the user name typed into the dialog as customerId.
        assertTrue(StandIns.backend.posts("v1/Device/UpdateDevice").last().contains("\"customerId\":\"alice\""))
        Phone.waitFor("the company logo") { main.findViewById<ImageView>(R.id.group_logo).drawable != null }

        // Toggling saves the dark mode state, and a MainActivity built afterwards must resolve
        // text_Color to white.
        main.findViewById<SwitchMaterial>(R.id.toggle).performClick()
        assertTrue(SharedPref(main).loadDarkModeState())
        val dark = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With true, resolveAttribute follows references, so data holds the final color and not a
        // resource id.
        val textColor = android.util.TypedValue().also { dark.theme.resolveAttribute(R.attr.text_Color, it, true) }
        assertEquals(main.getColor(R.color.white), textColor.data)
    }

    @Test
    fun aboutAnswersAndBackgroundLocationSetting() {
        Phone.setUp()
        val main = openProfile()
        main.findViewById<CardView>(R.id.aboutCard).performClick()
        Phone.waitFor("the about screen") { main.findViewById<View>(R.id.whySlow) != null }
        // Each about card is paired with the answer string its sheet must show.
        val cards = listOf(R.id.whySlow to R.string.a1, R.id.whatObvorio to R.string.a2,
            R.id.optimizeConnection to R.string.a3, R.id.channelOptimization to R.string.a4)
        for ((card, answer) in cards) {
            main.findViewById<CardView>(card).performClick()
            // Each tap opens a new dialog, so the latest dialog is this card's sheet. It is closed
            // before the next card is tapped.
            val sheet = ShadowDialog.getLatestDialog()
            assertEquals(main.getString(answer), sheet.findViewById<TextView>(R.id.answer).text.toString())
            sheet.findViewById<ImageView>(R.id.closeButton).performClick()
        }

        // The settings are reached from a second MainActivity opened on the profile.
        val profile = openProfile()
        profile.findViewById<CardView>(R.id.settingsCard).performClick()
        Phone.waitFor("the settings") { Phone.shown(profile, "settings")?.view != null }
        val switch = Phone.shown(profile, "settings")!!.requireView().findViewById<Switch>(R.id.background_permission_switch_button)
        // Background location is granted on this phone, so the switch starts on.
        assertTrue(switch.isChecked)
        switch.performClick()
        // The default of true makes this assertion fail when the switch stores nothing at all.
        assertFalse(prefs.getBoolean("background_permission", true))
    }

    @Test
    fun officeSurveyOfARoom() {
        Phone.setUp()
        // As a login to Acme leaves it.
        prefs.edit().putString("company", "2b7d4f0e-6a1c-4c3e-9f52-8d1a0c9e7b11").putString("group_code", "ACME").commit()
        val main = openProfile()
        // The scan at the start runs the Optimize screen's streaming probe; its page answers.
        Phone.answerStreamingPage(90, "1080p")
        main.findViewById<CardView>(R.id.hotelCard).performClick()
        // The dropdown is ready when its adapter holds the three office parts the backend gives
        // for this company.
        Phone.waitFor("the office parts") { main.findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown_hotel)?.adapter?.count == 3 }
        val rooms = main.findViewById<AutoCompleteTextView>(R.id.filled_exposed_dropdown_hotel)
        // The first room of the dropdown is tapped.
        rooms.onItemClickListener.onItemClick(null, rooms, 0, 0)
        // Choosing a room leaves the survey screen current, and its chosen name is read from the
        // HotelFragment.
        val survey = Phone.screen(main) as HotelFragment
        assertEquals("Room 101", survey.inputFromDropDownMenuName)

        val chains = StandIns.backend.posts("v1/AllMeasurements").size
        main.findViewById<MaterialButton>(R.id.sense).performClick()
        Phone.answerStreamingPage(90, "1080p")
        // The measurement may take up to 150 s. The count taken before the tap keeps older chains
        // from satisfying the wait.
        Phone.waitFor("the room's measurement", 150) { StandIns.backend.posts("v1/AllMeasurements").size > chains }
        val measurement = StandIns.backend.posts("v1/AllMeasurements").last()
        // The chain must name the chosen room's office part id and carry the 90 ms latency the
        // streaming page answered with.
        assertTrue(measurement, measurement.contains("\"officePartId\":\"acme-101\"") && measurement.contains("\"latency\":90"))
        val checked = main.findViewById<RecyclerView>(R.id.recycler_view)
        // After the survey the checked rooms list shows exactly one item, and the room is saved
        // under checkedRooms.
        Phone.waitFor("the checked room") { checked.adapter?.itemCount == 1 }
        assertNotNull(prefs.getString("checkedRooms", null)?.takeIf { it.contains("Room 101") })
    }
}
