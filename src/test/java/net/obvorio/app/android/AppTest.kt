package net.obvorio.app.android

import net.obvorio.app.android.data.db.MainDb
import net.obvorio.app.android.uix.ui.optimize.OptimizeFragment
import org.junit.After
import org.junit.runner.RunWith

/**
 * A test of the app on the Phone. Robolectric keeps a class's static state from test to test, so
 * what the app keeps for its process is dropped after each.
 */
@RunWith(AppTestRunner::class)
abstract class AppTest {
    @After
    fun endProcess() {
        Phone.endStreamingProbe()
        MainDb.close()
        MainDb.db = null
        OptimizeFragment.isMeasurementSend = false
    }
}
