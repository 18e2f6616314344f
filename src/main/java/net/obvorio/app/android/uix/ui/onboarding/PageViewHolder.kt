/*
 * Wraps a PageView so RecyclerView can recycle its root view.
 */
package net.obvorio.app.android.uix.ui.onboarding

import androidx.recyclerview.widget.RecyclerView

class PageViewHolder(private val pageView: PageView) :
    RecyclerView.ViewHolder(pageView.view) {
    internal fun bind(page: Page) {
        pageView.bind(page)
    }

}
