/*
 * Runs onboarding: a four-page swipe carousel, then a user-agreement dialog, then a
 * location-permission screen, and finally MainActivity. onCreate saves the Firebase instance token
 * into the preferences file. It shows the pager only while "first_launch" reads true; otherwise it
 * goes straight to startApp. startApp skips the dialog and permissions once "useragreement" is
 * true. Otherwise, agreeing swaps in LocationPermissionFragment, whose button calls
 * checkPermission. On API 29 and lower, checkPermission makes one combined request. Above 29, it
 * asks for foreground access first and background location second. Every permission outcome,
 * granted or denied, ends in startAppAfterPermissionResult.
 */
package net.obvorio.app.android.uix.ui.onboarding

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import net.obvorio.app.android.MainActivity
import net.obvorio.app.android.R
import net.obvorio.app.android.uix.ui.ContractFragment
import net.obvorio.app.android.uix.util.ext.screenSize
import timber.log.Timber

class OnboardingActivity : AppCompatActivity() {


    /**
     * Set in onCreate; the result handlers dereference it with !!, so it must already be assigned
     * when they run.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * The two request codes let onRequestPermissionsResult tell the combined foreground request
     * (1) apart from the background-only request (10).
     */
    private val REQUEST_LOCATION_PERMISSIONS = 1
    private val REQUEST_BACKGROUND_LOCATION_PERMISSIONS = 10


    /**
     * For a vertical pager each page slides sideways by 350 px per page of offset, for example 175
     * px at position 0.5. For a horizontal pager the shift is 0, and scale is reset to 1 either
     * way.
     */
    private val mAnimator =
        ViewPager2.PageTransformer { page, position ->
            val absPos = Math.abs(position)
            page.translationX = if (translateX) 350f * absPos else 0f
            page.scaleX = 1f
            page.scaleY = 1f
        }

    /**
     * Looks up the pager on each read, so it only works after setContentView has inflated
     * activity_onboarding.
     */
    private val translateX: Boolean
        get() {
            val viewPager = findViewById<ViewPager2>(R.id.viewPager)
            return viewPager.orientation == ViewPager2.ORIENTATION_VERTICAL
        }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val sharedPreferences = getSharedPreferences(
            "com.wireless.obvorio.ambeentmini.preferences",
            Context.MODE_PRIVATE
        )


        val instance = FirebaseInstanceId.getInstance()
        // The listener is tied to this activity, so a token that arrives after the activity stops
        // is not stored.
        instance.instanceId.addOnSuccessListener(this,
            OnSuccessListener<InstanceIdResult> { instanceIdResult ->
                val newToken = instanceIdResult.token

                sharedPreferences.edit()
                    .putString("firebase_token", newToken!!)
                    .apply()

            })


        // The default of true means a missing key counts as a first launch and shows the carousel.
        if (sharedPreferences.getBoolean("first_launch", true)) {
            setContentView(R.layout.activity_onboarding)
            findViewById<ViewPager2>(R.id.viewPager)?.setPageTransformer(mAnimator)

            val listPage: Array<Page> = arrayOf(
                Page(
                    getString(R.string.onb1_title),
                    getString(R.string.onb1_subtitle),
                    R.drawable.dortlu1
                ),
                Page(
                    getString(R.string.onb2_title),
                    getString(R.string.onb2_subtitle),
                    R.drawable.dortlu2
                ),
                Page(
                    getString(R.string.onb3_title),
                    getString(R.string.onb3_subtitle),
                    R.drawable.dortlu3
                ),
                Page(
                    getString(R.string.onb4_title),
                    getString(R.string.onb4_subtitle),
                    R.drawable.dortlu4
                )
            )

            // Must be assigned before the next button can be tapped; the click handler reads
            // itemCount from it.
            pageAdapter = PageViewAdapter(listPage.asList())
            findViewById<ViewPager2>(R.id.viewPager)?.adapter = pageAdapter

            findViewById<MaterialButton>(R.id.next_button)?.setOnClickListener {

                // Advances one page while not on the last index. With 4 pages, a press on index 2
                // moves the pager to 3.
                if (findViewById<ViewPager2>(R.id.viewPager)
                        .currentItem < pageAdapter.itemCount - 1
                ) {
                    findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(
                        findViewById<ViewPager2>(R.id.viewPager).currentItem + 1,
                        true
                    )

                    findViewById<ImageView>(R.id.imageView).scaleType =
                        ImageView.ScaleType.CENTER_CROP
                }

                // This runs after the advance in the same press, so landing on index 3 turns the
                // button into "get started" at once. If the user swiped to the last page, that
                // press only changes the label and does not start the app.
                if (findViewById<ViewPager2>(R.id.viewPager).currentItem ==
                    pageAdapter.itemCount - 1
                ) {
                    findViewById<MaterialButton>(R.id.next_button).text =
                        getString(R.string.get_started)
                    // Replaces the paging listener, so from now on the button only calls startApp.
                    findViewById<MaterialButton>(R.id.next_button).setOnClickListener {
                        startApp()
                    }
                }
            }


            // Skip bypasses the remaining pages but still goes through the agreement check in
            // startApp.
            findViewById<TextView>(R.id.skipButton)?.setOnClickListener {
                startApp()
            }

            Timber.e("Screen Size: ${this.screenSize()}")
        }
        else {
            startApp()
        }
    }

    private fun gotoLocationFragment() {
        val fragment = LocationPermissionFragment()
        val transaction = supportFragmentManager.beginTransaction()

        // Replaces whatever is in the onboarding container, including the pager screen, with the
        // permission screen.
        transaction.replace(R.id.onboarding, fragment)
        transaction.commit()


    }




    /**
     * Only initialized on the first-launch path; reading it on any other path throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pageAdapter: PageViewAdapter

    fun startApp() {
        val sharedPreferences = getSharedPreferences(
            "com.wireless.obvorio.ambeentmini.preferences",
            Context.MODE_PRIVATE
        )
        val fragmentManager = supportFragmentManager
        // A missing key reads as false, so the agreement dialog is shown.
        val contractUserAgreed = sharedPreferences.getBoolean("useragreement", false)


        if (contractUserAgreed){
            startAppAfterPermissionResult()
        } else {
            // Only an agreeing answer moves on to the permission screen. A refusal leaves the user
            // on the current screen.
            ContractFragment { agree ->
                if (agree) {
                    gotoLocationFragment()
                }
            }.show(fragmentManager, "contractDialog")
        }
    }



    /**
     * A request is made only if at least one of the four permissions is missing. If all are
     * granted, the app goes on as after a granted request.
     */
    fun checkPermission() {

        // On API 29 and lower, one request also carries ACCESS_BACKGROUND_LOCATION. The checks
        // cover only the four foreground and Wi-Fi permissions.
        if (is10orUnder()) {
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_WIFI_STATE
                ) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CHANGE_WIFI_STATE
                ) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    REQUEST_LOCATION_PERMISSIONS
                )
            } else {
                startAppAfterPermissionResult()
            }
        } else {
            // Above API 29, background location is requested separately, and only after all four
            // foreground permissions are held.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_WIFI_STATE
                ) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CHANGE_WIFI_STATE
                ) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    REQUEST_LOCATION_PERMISSIONS
                )
            } else {
                requestBackgroundPermission()
            }
        }



    }

    /**
     * The request is made only if background location is missing; its answer comes back under
     * REQUEST_BACKGROUND_LOCATION_PERMISSIONS. Already granted, the main screen opens.
     */
    private fun requestBackgroundPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                REQUEST_BACKGROUND_LOCATION_PERMISSIONS)
        } else {
            startAppAfterPermissionResult()
        }
    }

    /**
     * Build.VERSION_CODES.Q is API 29 (Android 10).
     */
    private fun is10orUnder(): Boolean {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
    }




    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val sharedPreferences = getSharedPreferences(
            "com.wireless.obvorio.ambeentmini.preferences",
            Context.MODE_PRIVATE
        )

        // Only grantResults[0] decides the branch, which is the first entry of the array that was
        // sent. On API 29 and lower that is ACCESS_BACKGROUND_LOCATION; above 29 it is
        // ACCESS_FINE_LOCATION.
        if (requestCode == REQUEST_LOCATION_PERMISSIONS) {

            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                mFirebaseAnalytics!!.logEvent("location_permission_granted", null)
                Timber.e("Permissions Granted")
                // Above API 29, a foreground grant chains into the separate background request.
                // Its answer comes back here under code 10.
                if (!is10orUnder()) requestBackgroundPermission() else startAppAfterPermissionResult()
            } else {

                mFirebaseAnalytics!!.logEvent("location_permission_denied", null)
                Timber.e("Permissions denied")
                // A denial still opens the main screen; only the analytics event differs.
                startAppAfterPermissionResult()
            }
        } else if (requestCode == REQUEST_BACKGROUND_LOCATION_PERMISSIONS) {
            // An interrupted request delivers no results; treat it as denied
            if (grantResults.isEmpty() || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Records the background-location outcome for later readers of
                // "background_permission". Both outcomes then continue to the main screen.
                sharedPreferences.edit().putBoolean("background_permission", false).apply()
            } else {
                sharedPreferences.edit().putBoolean("background_permission", true).apply()
            }
            startAppAfterPermissionResult()
        }

    }

    /**
     * Shared exit for every path through onboarding.
     */
    private fun startAppAfterPermissionResult() {

        startActivity(
            Intent(
                this@OnboardingActivity,
                MainActivity::class.java
            )
        )
        // Finishing removes onboarding from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }
}
