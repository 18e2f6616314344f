/*
 * Covers screens outside the main flows: a chart sample, the empty constructors of the dialog
 * fragments, the progress helper, the bubble view, the router page opened through navigation, and
 * three plain placeholder screens. Native graphics make drawing produce real pixels, which several
 * tests compare. host puts a fragment into a bare themed AppCompatActivity and waits until it is
 * laid out, so its views have a size.
 */
package net.obvorio.app.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.navigation.fragment.NavHostFragment
import com.alvano.uix.xcharts.line.LineChartBezierFixed
import com.alvano.uix.xcharts.sample.FirstFragment
import com.alvano.uix.xcharts.sample.SampleData
import net.obvorio.app.android.uix.ui.dashboard.DashboardFragment
import net.obvorio.app.android.uix.ui.home.HomeFragment
import net.obvorio.app.android.uix.ui.notifications.NotificationsFragment
import net.obvorio.app.android.uix.ui.myrouter.AskMeshDialogFragment
import net.obvorio.app.android.uix.ui.myrouter.AskMeshGroupNameDialogFragment
import net.obvorio.app.android.uix.ui.myrouter.EditAddMeshNetworkDialogFragment
import net.obvorio.app.android.uix.ui.myrouter.EditMeshDialogFragment
import net.obvorio.app.android.uix.ui.myrouter.SelectMeshDialogFragment
import net.obvorio.app.android.uix.ui.optimize.OptimizeFragmentDirections
import net.obvorio.app.android.uix.ui.optimize.UnsupportedRouterDialogFragment
import net.obvorio.app.android.uix.ui.profile.Login2ObvorioDialogFragment
import net.obvorio.app.android.uix.ui.settings.SettingsFragment
import net.obvorio.app.android.uix.util.ext.ProgressHelper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * Native mode makes Canvas drawing write real pixels, so bitmap comparisons mean something.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OtherScreensTest : AppTest() {

    /**
     * width and height must be positive, since createBitmap rejects zero, so only call this after
     * layout.
     */
    private fun View.picture(): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    /** Shows fragment in a plain activity with the app's theme. */
    private fun host(fragment: Fragment): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme must be set before setup, which creates the activity and inflates its views.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        // commitNow attaches the fragment at once; its first layout comes as the looper runs in
        // the wait.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        Phone.waitFor("the layout") { fragment.requireView().width > 0 }
        return activity
    }

    @Test
    fun chartSampleDrawsItsDataAndEvensItOut() {
        // A copy taken before drawing, so a change by the charts can be detected later.
        val shared = SampleData.chart1Data.copyOf()
        val sample = host(FirstFragment())
        val chart = sample.findViewById<LineChartBezierFixed>(R.id.chartFixed)
        val drawn = chart.picture()
        // Comparing with a blank bitmap of the same size shows that the chart drew something.
        assertFalse(drawn.sameAs(Bitmap.createBitmap(drawn.width, drawn.height, Bitmap.Config.ARGB_8888)))

        // The button evens the points out; the wait ends once the picture differs, failing after
        // 10 seconds.
        sample.findViewById<Button>(R.id.button2).performClick()
        Phone.waitFor("the points to even out", 10) { !chart.picture().sameAs(drawn) }
        // The charts share the sample data, which stays as it was.
        assertArrayEquals(shared, SampleData.chart1Data, 0f)
    }

    @Test
    fun dialogsComeBackAfterARestoreAndAProgressDialogHidesOnce() {
        // A restore builds each shown dialog again through its empty constructor.
        val dialogs = listOf(UnsupportedRouterDialogFragment::class, Login2ObvorioDialogFragment::class,
            SettingsFragment::class, AskMeshDialogFragment::class, AskMeshGroupNameDialogFragment::class,
            EditMeshDialogFragment::class, EditAddMeshNetworkDialogFragment::class, SelectMeshDialogFragment::class)
        // instantiate throws for a class without a public no-argument constructor, which fails the
        // test.
        for (dialog in dialogs) FragmentFactory().instantiate(javaClass.classLoader!!, dialog.java.name)

        val activity = host(HomeFragment())
        // Two shows and one hide must leave no dialog showing.
        ProgressHelper.showProgress(activity)
        ProgressHelper.showProgress(activity)
        ProgressHelper.hideProgress()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun bubbleViewDrawsItsBubbles() {
        val activity = Robolectric.buildActivity(BubbleViewActivity::class.java).setup().get()
        val screen = activity.window.decorView.picture()
        // The pixel at one twelfth of the width and half the height must have colour w1. Masking
        // with 0xFFFFFF compares only the red, green and blue channels and ignores alpha.
        val first = screen.getPixel(screen.width / 12, screen.height / 2)
        assertEquals(activity.getColor(R.color.w1) and 0xFFFFFF, first and 0xFFFFFF)
    }

    @Test
    fun routerWebPageLoadsThroughItsClient() {
        Phone.setUp()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The scan at the start runs the Optimize screen's streaming probe; its page answers.
        Phone.answerStreamingPage(150, "720p")
        // Navigates straight to the web view through the nav host's controller, using the
        // generated directions.
        val navHost = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navHost.navController.navigate(OptimizeFragmentDirections.openWebView())
        Phone.waitFor("the router page") { main.findViewById<WebView>(R.id.web_view)?.let { shadowOf(it).lastLoadedUrl } != null }
        val page = main.findViewById<WebView>(R.id.web_view)
        // This route loads common_page/login.html, not the login.html the optimize button loads.
        assertEquals("http://127.0.0.1/common_page/login.html", shadowOf(page).lastLoadedUrl)
        shadowOf(page).webViewClient.onPageFinished(page, "http://127.0.0.1/common_page/login.html")
        // After the page finishes, the login script that fills in loginPassword is expected to be
        // evaluated.
        Phone.waitFor("the login script") { shadowOf(page).lastEvaluatedJavascript?.contains("loginPassword") == true }
        assertTrue(shadowOf(page).lastEvaluatedJavascript.startsWith("javascript:{"))
    }

    @Test
    fun plainScreensShowTheirText() {
        // Each screen is paired with the id of its text view and the text that view must show.
        val screens = listOf(
            HomeFragment() to (R.id.text_home to "This is home Fragment"),
            DashboardFragment() to (R.id.text_dashboard to "This is dashboard Fragment"),
            NotificationsFragment() to (R.id.text_notifications to "This is notifications Fragment")
        )
        for ((fragment, text) in screens) {
            assertEquals(text.second, host(fragment).findViewById<TextView>(text.first).text.toString())
        }
    }
}
