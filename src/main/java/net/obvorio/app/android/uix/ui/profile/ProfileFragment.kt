/*
 * Runs the profile screen, which shows device details and app actions and handles signing a user
 * into a company group by group code. Login state lives in a shared preferences file under the
 * keys customer, group_code and company. The company LiveData in ProfileViewModel drives the UI: a
 * non-null company shows the logout, username-edit and logo views, and null shows the login
 * prompt. login stores the credentials and looks up the company by code. logout clears the keys
 * and posts null. updateDevice sends the stored device id, username and company id to the view
 * model.
 */
package net.obvorio.app.android.uix.ui.profile

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.bumptech.glide.Glide
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaredrummler.android.device.DeviceName
import java.util.Locale
import net.obvorio.app.android.MainActivity
import net.obvorio.app.android.R
import net.obvorio.app.android.SharedPref
import net.obvorio.app.android.common.data.model.UpdateDevice
import net.obvorio.app.android.common.util.getDeviceMac
import net.obvorio.app.android.extensions.showSnackBar
import net.obvorio.app.android.uix.ui.fragment.BaseFragment
import net.obvorio.app.android.uix.ui.settings.SettingsFragment
import timber.log.Timber

class ProfileFragment : BaseFragment() {
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private val profileViewModel: ProfileViewModel by navGraphViewModels(R.id.mobile_navigation)
    private val companyPhotoViewModel: CompanyPhotoViewModel by navGraphViewModels(R.id.mobile_navigation)

    /**
     * Set only by a tap on the login card; the company lookup in login registers the device and
     * logs analytics only when this is true.
     */
    private var loginClicked = false
    /**
     * Passed to the login dialog; becomes true once the edit-username card is tapped.
     */
    private var editClicked = false
    /**
     * Cleared when the first non-null company arrives; setCompanyPhoto attaches its observer only
     * after that.
     */
    private var isCompanyNull = true
    private var prefDarkMode: SharedPref? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Hides the activity's app bar title, profile button, bottom navigation and privacy layout
        // while this screen is shown.
        setAppbarHeight(0)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        activity?.findViewById<TextView>(R.id.appbar_title)?.visibility = View.GONE
        activity?.findViewById<ImageView>(R.id.profile_button)?.visibility = View.GONE
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.GONE
        activity?.findViewById<LinearLayout>(R.id.privacy_policy_main_layout)?.visibility =
                View.GONE
        prefDarkMode = SharedPref(requireContext())

        // The theme is set on the context before the layout is inflated below, following the
        // stored dark-mode flag.
        if (prefDarkMode!!.loadDarkModeState() == true) {
            this.context?.setTheme(R.style.DarkTheme)
        } else {
            this.context?.setTheme(R.style.AppTheme)
        }

        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.findViewById<ImageView>(com.wifi.obvorio.console.R.id.cancel_profile)?.setOnClickListener {
            findNavController().navigate(R.id.navigation_optimize)
        }

        // Posted 50 ms later as well as set directly below, so the activity shows its cancel
        // button after this frame settles.
        Handler(Looper.getMainLooper()).postDelayed({
            (activity as MainActivity?)!!.setCancelButtonVisibility(true)
        }, 50)

        // The same preferences file is reopened in logout, login and updateDevice, so all four
        // read and write one login state.
        val prefs =
                requireContext().getSharedPreferences(
                        "com.wireless.obvorio.ambeentmini.preferences",
                        Context.MODE_PRIVATE
                )

        // The switch is checked before its listener is attached, so restoring the saved state does
        // not trigger the recreate below.
        if (prefDarkMode!!.loadDarkModeState() == true){
            view.findViewById<SwitchMaterial>(R.id.toggle).isChecked = true
        }

        // darkmode
        view.findViewById<SwitchMaterial>(R.id.toggle)?.setOnCheckedChangeListener { _, isChecked ->
            prefDarkMode?.setDarkModeState(isChecked)
            // Recreating the activity runs onCreateView again, which picks the theme from the
            // newly saved flag.
            activity?.recreate()
        }

        (activity as MainActivity?)!!.setCancelButtonVisibility(true)

        // putString with null removes a key, so after logout customer falls back to the default
        // and group_code reads null. Only a stored group code therefore triggers the silent login.
        var username = prefs.getString("customer", "Acme")
        var groupCode = prefs.getString("group_code", null)
        Timber.e("onViewCreated, username: $username, groupCode: $groupCode")

        if (!username.isNullOrBlank()) {
            if (!groupCode.isNullOrBlank()) {
                loginClicked = false
                // save is false because the values came from preferences. loginClicked is false,
                // so this restore neither re-registers the device nor logs an event.
                login(groupCode, username, false)
            }
        }

        // Built once per fragment instance; its callback saves the entered code and name and
        // starts the lookup.
        if (login2ObvorioDialogFragment == null) login2ObvorioDialogFragment =
                Login2ObvorioDialogFragment(editClicked) { groupCode1, username1 ->
                    login(groupCode1, username1)
                }

        view.findViewById<CardView>(R.id.loginCard).setOnClickListener {
            loginClicked = true
            view.showSnackBar("Checking connection")

            // Waits one second after the snackbar, then needs a non-roaming network and a positive
            // online check before going on. Either failure logs the user out.
            Handler(Looper.getMainLooper()).postDelayed({
                // The screen may have been closed during the delay.
                if (context == null) return@postDelayed
                if (hasNotRoamingNetwork()) {
                    isOnline { isOnline ->
                        if (isOnline) {

                            // onLoginClicked repeats the network checks. It then logs out if a
                            // company is loaded, or opens the login dialog if not.
                            onLoginClicked()
                        } else {
                            view.showSnackBar("There is no internet")
                            logout()
                        }
                    }
                } else {
                    view.showSnackBar("You are not connected to a WiFi")
                    logout()
                }
            }, 1000)
        }

        view.findViewById<CardView>(R.id.gotoConsole).setOnClickListener { onLoginClicked() }

        view.findViewById<CardView>(R.id.editUsernameCard).setOnClickListener {
            editClicked = true
            Timber.e("edit username card clicked..")
            // A fresh dialog is built in edit mode. After the new login starts, the device is
            // re-registered with whatever company id is stored at that moment, or with the default
            // id if none is stored.
            Login2ObvorioDialogFragment(editClicked) { groupCode1, username1 ->
                login(groupCode1, username1)
                prefs.getString("company", "05a99899-3f0e-40f0-9d11-167ef193e0a6")?.let {
                    updateDevice(it)
                }
            }.show(parentFragmentManager, "editUsername")
        }
        view.findViewById<CardView>(R.id.hotelCard).setOnClickListener {
            findNavController().navigate(R.id.navigation_hotel)
        }

        // The settings card is offered only on Android 10 (API 29) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.findViewById<CardView>(R.id.settingsCard).visibility = View.VISIBLE
        } else {
            view.findViewById<CardView>(R.id.settingsCard).visibility = View.GONE
        }

        view.findViewById<CardView>(R.id.settingsCard).setOnClickListener {
            // The settings dialog reports a boolean, which sets whether the activity shows its
            // background switch button.
            SettingsFragment {
                (activity as MainActivity?)!!.setBackgroundSwitchButtonVisibility(it)
            }.show(parentFragmentManager, "settings")
        }

        DeviceName.init(requireContext())
        // The lookup answers asynchronously; brand, market name and MAC are filled into the view
        // when it returns.
        DeviceName.with(requireContext()).request { info, _ ->
            view.findViewById<TextView>(R.id.brand).text =
                    Build.BRAND.capitalize(Locale.ROOT)
            view.findViewById<TextView>(R.id.device_name).text = info.marketName
            view.findViewById<TextView>(R.id.staMac).text = getDeviceMac()
        }

        Timber.e(
                "brand: ${Build.BRAND}, display: ${Build.DISPLAY}, host: ${Build.HOST}, id: ${Build.ID}, model: ${Build.MODEL}, user: ${Build.USER}, type: ${Build.TYPE}"
        )

        // Observing only when nothing observes yet keeps a second observer from stacking up. The
        // single editor created here is reused for every emission.
        if (!profileViewModel.company.hasObservers()) {
            val editor = prefs.edit()

            profileViewModel.company.observe(viewLifecycleOwner) {
                if (it != null) {
                    isCompanyNull = false

                    // A blank id is not saved, so the company id stored earlier stays in place.
                    if (it.companyId.isNotBlank()) {
                        editor.putString("company", it.companyId)
                        editor.apply()
                    }
                    // Re-read so the change-username label shows the name saved by the latest
                    // login.
                    username = prefs.getString("customer", "Acme")

                    requireView().findViewById<ImageView>(R.id.group_logo).visibility =
                            View.VISIBLE

                    prefs.getString(
                            "company",
                            "05a99899-3f0e-40f0-9d11-167ef193e0a6"
                    )?.let { companyId ->
                        companyPhotoViewModel.getCompanyPhoto(companyId)
                    }
                    // isCompanyNull was cleared above, so this call can attach the photo observer.
                    setCompanyPhoto()
                    // For organizationName "Cafe" and shortCode "CF", the label reads "Logout
                    // from: Cafe (CF)" with the name part in bold.
                    val logoutText =
                            "Logout from:" + "<b> " + it.organizationName + " (" + it.shortCode + ")</b>"
                    val changeText = "Change username:" + "<b> " + username + "</b>"
                    requireView().findViewById<TextView>(R.id.loginCardTV).text =
                            Html.fromHtml(logoutText)
                    requireView().findViewById<CardView>(R.id.editUsernameCard).visibility =
                            View.VISIBLE
                    requireView().findViewById<TextView>(R.id.editUsernameTV).text =
                            Html.fromHtml(changeText)
                } else {
                    // A null company is the logged-out state: the logo is hidden, the login prompt
                    // is shown and username editing is removed.
                    requireView().findViewById<ImageView>(R.id.group_logo).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.loginCardTV).text =
                            context?.getString(R.string.login_to_obvorio)
                    requireView().findViewById<CardView>(R.id.editUsernameCard).visibility =
                            View.GONE
                }
            }
        }

        requireView().findViewById<CardView>(R.id.aboutCard).setOnClickListener {
            findNavController().navigate(R.id.navigation_about)
        }

        requireView().findViewById<CardView>(R.id.rateCard).setOnClickListener {
            // rate card
            val ratingDialog =
                    RatingDialog.Builder(requireActivity())
                            .onRatingBarFormSubmit { _feedback -> }
                            .build()
            ratingDialog.show()
        }

        requireView().findViewById<CardView>(R.id.gotoConsole).setOnClickListener {
            // Opens the console website in a browser; a snackbar is shown if no app can handle the
            // link.
            try {
                val marketIntent =
                        Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://enterprise.example/")
                        )
                startActivity(marketIntent)
            } catch (ignore: ActivityNotFoundException) {
                requireView().showSnackBar("Make sure you have an app that can open website.")
            }
        }

        requireView().findViewById<CardView>(R.id.shareCard).setOnClickListener {
            // share card
            val sendIntent: Intent =
                    Intent().apply {
                        action = Intent.ACTION_SEND
                        putExtra(
                                Intent.EXTRA_TEXT,
                                "Experience Best WiFi Performance with Acme: https://play.google.com/store/apps/details?id=com.wifi.obvorio.console"
                        )
                        type = "text/plain"
                    }
            startActivity(sendIntent)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs again on each start, because onPause hides the cancel button.
        Handler().postDelayed({
            (activity as MainActivity?)!!.setCancelButtonVisibility(true)
        }, 50)
    }

    override fun onPause() {
        super.onPause()
        (activity as MainActivity?)!!.setCancelButtonVisibility(false)
    }

    /**
     * Attaches at most one photo observer, and only after a company has loaded. Each non-null
     * photo is loaded into the group logo with Glide.
     */
    private fun setCompanyPhoto() {
        if (!companyPhotoViewModel.companyPhoto.hasObservers()) {
            if (!isCompanyNull) {
                companyPhotoViewModel.companyPhoto.observe(
                        viewLifecycleOwner
                ) {
                    if (it != null) Glide.with(this).load(it)
                            .into(requireView().findViewById<ImageView>(R.id.group_logo))
                }
            }
        }
    }

    var login2ObvorioDialogFragment: Login2ObvorioDialogFragment? = null
    /**
     * Works as a toggle. With a network and an online check passing, a loaded company means log
     * out; otherwise the login dialog is shown unless it is already added. Any failed check logs
     * out.
     */
    fun onLoginClicked() {
        Timber.e("onLoginClicked")
        if (hasNotRoamingNetwork()) {
            isOnline { isOnline ->
                if (isOnline) {
                    if (profileViewModel.company.value != null) logout()
                    else if (!login2ObvorioDialogFragment?.isAdded!!) login2ObvorioDialogFragment?.show(
                            parentFragmentManager,
                            "Login2Ambeent"
                    )
                } else logout()
            }
        } else {
            logout()
        }
    }

    /**
     * Removes the three login keys. Posting null makes the company observer switch the UI to the
     * logged-out state.
     */
    fun logout() {
        val prefs =
                requireContext().getSharedPreferences(
                        "com.wireless.obvorio.ambeentmini.preferences",
                        Context.MODE_PRIVATE
                )
        val editor = prefs.edit()
        editor.putString("customer", null)
        editor.putString("group_code", null)
        editor.putString("company", null)
        editor.apply()

        profileViewModel.company.postValue(null)
    }

    /**
     * The save flag is false only for the automatic restore in onViewCreated, where the values
     * already come from preferences.
     */
    private fun login(groupCode: String, username: String?, save: Boolean = true) {
        if (save) {
            val prefs =
                    requireContext().getSharedPreferences(
                            "com.wireless.obvorio.ambeentmini.preferences",
                            Context.MODE_PRIVATE
                    )

            val editor = prefs.edit()
            editor.putString("customer", username)
            editor.putString("group_code", groupCode)
            editor.apply()
        }

        // The stored values are checked again when the result arrives. If logout removed them in
        // the meantime, the result is ignored.
        profileViewModel.getByCode(groupCode).observe(viewLifecycleOwner) {
            val prefs =
                    requireContext().getSharedPreferences(
                            "com.wireless.obvorio.ambeentmini.preferences",
                            Context.MODE_PRIVATE
                    )

            val userName = prefs.getString("customer", "Acme")
            val storedGroupCode = prefs.getString("group_code", null)

            if (userName != null && storedGroupCode != null) {
                if (it.data != null) {
                    // Any non-null result is published whatever its status. Registration and
                    // analytics additionally need SUCCESS and a user-initiated login.
                    profileViewModel.company.postValue(it.data)
                    if (it.status.toString() == "SUCCESS") {
                        if (loginClicked) {
                            val company = it.data
                            updateDevice(company.companyId)
                            Timber.e("Company: $company")

                            mFirebaseAnalytics?.logEvent("getCompanyByCode", null)
                            profileViewModel.company.postValue(company)
                        }
                    }
                }
            }
        }
    }

    /**
     * Fields missing from preferences are sent as empty strings. company_id is passed through
     * unchanged and may be null.
     */
    fun updateDevice(company_id: String?) {
        val prefs =
                requireContext().getSharedPreferences(
                        "com.wireless.obvorio.ambeentmini.preferences",
                        Context.MODE_PRIVATE
                )

        val deviceId = prefs.getString("device_id", "")
        val username = prefs.getString("customer", "")

        val updateDevice =
                UpdateDevice(
                        ambDeviceId = deviceId,
                        companyId = company_id,
                        customerId = username
                )

        profileViewModel.updateDevice(updateDevice)
    }
}
