/*
 * Plays through the optimize button end to end. It checks that channel 11 is chosen and that the
 * router's login page loads. A failed login opens the credentials dialog, the entered password is
 * used without being stored, and the channel script carries 11. The router is then reported, the
 * phone reconnects on 2462 MHz, the success page starts once, and an optimisation log is posted.
 * Robolectric's WebView runs no pages, so the test acts as the router's page: it calls the
 * client's onPageFinished with chosen URLs, posts answers on the message port, and reads the last
 * evaluated script.
 */
package net.obvorio.app.android

import android.content.Context
import android.webkit.WebMessage
import android.webkit.WebView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import java.net.URL
import net.obvorio.app.android.uix.ui.optimize.OptimizeFragment
import net.obvorio.app.android.uix.ui.success.SuccessPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

class OptimizeChannelTest : AppTest() {

    /** The router's page answers the app on the message port it was handed. */
    private fun WebView.pageAnswers(message: String) = shadowOf(this).createdPorts.last()[1].postMessage(WebMessage(message))

    @Test
    fun theOptimizeButtonSetsTheBestChannelThroughTheRoutersPage() {
        Phone.setUp()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Window focus is given by hand before the scan finishes.
        main.onWindowFocusChanged(true)
        Phone.scanFinished()
        val optimize = Phone.screen(main) as OptimizeFragment
        val button = main.findViewById<MaterialButton>(R.id.optimize_button)
        // Channel 11 is the one the neighbours leave free.
        Phone.waitFor("the best channel") { button.isShown && optimize.optimalChannel == 11 }

        button.performClick()
        val webView = main.findViewById<WebView>(R.id.web_view)
        assertEquals("http://127.0.0.1/login.html", shadowOf(webView).lastLoadedUrl)
        // Finishing on the failure page, followed by the port's "failure" answer, stands for a
        // rejected login.
        shadowOf(webView).webViewClient.onPageFinished(webView, "http://127.0.0.1/login_failed.html")
        webView.pageAnswers("failure")
        Phone.waitFor("the credentials dialog") { Phone.shown(main, "Login2Router") != null }

        val credentials = Phone.shown(main, "Login2Router")!!.requireView()
        credentials.findViewById<TextInputEditText>(R.id.usernameET).setText("admin")
        credentials.findViewById<TextInputEditText>(R.id.passwordET).setText("secret")
        credentials.findViewById<MaterialButton>(R.id.btnLogin).performClick()
        // The dialog closing means the app took the credentials and went back to the page.
        Phone.waitFor("the router's page again") { Phone.shown(main, "Login2Router") == null }
        // Without remember, the credentials serve this session and aren't stored.
        val prefs = main.getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)
        // No preference key ends in "password" when remember isn't ticked.
        assertTrue(prefs.all.keys.none { it.endsWith("password") })
        val client = shadowOf(webView).webViewClient
        // The next login page gets a script carrying the typed password, and the wireless page one
        // carrying the quoted channel.
        client.onPageFinished(webView, "http://127.0.0.1/login.html")
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("'secret'"))
        client.onPageFinished(webView, "http://127.0.0.1/wireless.html")
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("'11'"))

        val inserts = StandIns.backend.posts("v1/Router/InsertRouter").size
        // The app's local server on 8081 answers "true" to /loggedIn, which leads to the router
        // being posted to InsertRouter.
        assertEquals("true", URL("http://127.0.0.1:8081/loggedIn").readText())
        Phone.waitFor("the router reported") { StandIns.backend.posts("v1/Router/InsertRouter").size > inserts }

        client.onPageFinished(webView, "http://127.0.0.1/saved.html")
        // The saved page reports "saving" and then the channel, in that order.
        webView.pageAnswers("saving")
        webView.pageAnswers("11")
        val logs = StandIns.backend.posts("optimizationlog").size
        // 2462 MHz is channel 11, so the reconnect shows the change took effect.
        Phone.connectTo(2462)
        // Peeking doesn't consume the intent. nextStartedActivity consumes it when building the
        // page, so a second call returning null proves only one start.
        Phone.waitFor("the success page") { shadowOf(main).peekNextStartedActivity()?.component?.className == SuccessPageActivity::class.java.name }
        Robolectric.buildActivity(SuccessPageActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        assertNull("the success page opens once", shadowOf(main).nextStartedActivity)
        Phone.waitFor("the optimisation log") { StandIns.backend.posts("optimizationlog").size > logs }
        assertTrue(StandIns.backend.posts("optimizationlog").last().contains("\"channel\":11"))
    }
}
