/*
 * Inflates and fills one onboarding page layout. Kotlin runs initializers in declaration order, so
 * view is inflated before init looks up the three children.
 */
package net.obvorio.app.android.uix.ui.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import net.obvorio.app.android.R

class PageView(layoutInflater: LayoutInflater, container: ViewGroup?) {

    private val imageView: ImageView
    private val titleView: TextView
    private val subtitleView: TextView
    /**
     * attachToRoot is false because RecyclerView attaches item views itself.
     */
    val view: View =
        layoutInflater.inflate(R.layout.onboarding_page, container, false)

    init {
        imageView = view.findViewById(com.wifi.obvorio.console.R.id.imageView)
        titleView = view.findViewById(R.id.titleView)
        subtitleView = view.findViewById(R.id.subtitleView)
    }

    fun bind(page: Page) {
        titleView.text = page.title
        subtitleView.text = page.subtitle
        // The image is set as the view background, not as its image source.
        imageView.setBackgroundResource(page.imageResource)
    }
}
