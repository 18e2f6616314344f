/*
 * Checks under Robolectric that a layout inflates with the app's theme and that OnboardingActivity
 * opens on its first page. It extends AppTest, so state kept for the process is reset after each
 * test.
 */
package net.obvorio.app.android

import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import net.obvorio.app.android.uix.ui.onboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

class AppStartTest : AppTest() {

    @Test
    fun layoutInflatesWithTheAppTheme() {
        // The themed wrapper supplies AppTheme's attributes to the layout. The null parent
        // inflates the layout without attaching it to anything.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_neighbours, null)
        assertNotNull(view.findViewById(R.id.spectrum))
    }

    @Test
    fun appStartsOnTheFirstOnboardingPage() {
        // App.db is expected to be set already by the application the runner created.
        assertNotNull(App.db)
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        // Runs the main looper's pending tasks so work posted during setup has finished before the
        // asserts.
        ShadowLooper.idleMainLooper()
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        // Index 0 is the first onboarding page, and its title must be onb1_title.
        assertEquals(0, pager.currentItem)
        assertEquals(activity.getString(R.string.onb1_title), activity.findViewById<TextView>(R.id.titleView).text)
    }
}
