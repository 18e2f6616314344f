/*
 * Feeds the fixed Page list to the ViewPager2. It builds a PageView-backed holder per slot and
 * binds the page at each position.
 */
package net.obvorio.app.android.uix.ui.onboarding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class PageViewAdapter(val pageList: List<Page>) : RecyclerView.Adapter<PageViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val layoutInflater =
            LayoutInflater.from(parent.context)
        val pageView =
            PageView(
                layoutInflater,
                parent
            )
        return PageViewHolder(
            pageView
        )
    }

    override fun onBindViewHolder(
        holder: PageViewHolder,
        position: Int
    ) {
        val page = pageList[position]
        holder.bind(page)
    }

    override fun getItemCount(): Int {
        // The activity compares currentItem against itemCount - 1 to detect the last page.
        return pageList.size
    }

}
