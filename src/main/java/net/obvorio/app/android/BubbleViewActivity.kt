/*
 * Shows a DemoBubblesView built in code as the activity's whole content, without a layout
 * resource.
 */
package net.obvorio.app.android

import android.app.Activity
import android.os.Bundle
import net.obvorio.app.android.uix.ui.view.DemoBubblesView

class BubbleViewActivity : Activity() {

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        val demoView = DemoBubblesView(this)
        setContentView(demoView)
    }
}
