/*
 * Shows one text view whose content comes from NotificationsViewModel and updates whenever that
 * LiveData changes.
 */
package net.obvorio.app.android.uix.ui.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import net.obvorio.app.android.R

class NotificationsFragment : Fragment() {

    private lateinit var notificationsViewModel: NotificationsViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives view
        // recreation and configuration changes.
        notificationsViewModel =
            ViewModelProviders.of(this).get(NotificationsViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_notifications, container, false)
        val textView: TextView = root.findViewById(R.id.text_notifications)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // captured textView is not touched after its view is gone.
        notificationsViewModel.text.observe(
            viewLifecycleOwner,
            Observer<String> {
                textView.text = it
            }
        )
        return root
    }
}
