/*
 * Shows one text label whose content comes from HomeViewModel. The view model is fetched in
 * onCreateView, and its text LiveData is observed, so the label follows every value it holds.
 */
package net.obvorio.app.android.uix.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import net.obvorio.app.android.R

class HomeFragment : Fragment() {

  private lateinit var homeViewModel: HomeViewModel

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    homeViewModel =
      ViewModelProviders.of(this).get(HomeViewModel::class.java)

    val root = inflater.inflate(R.layout.fragment_home, container, false)
    val textView: TextView = root.findViewById(R.id.text_home)
    // Observing with viewLifecycleOwner ties the subscription to the fragment's view rather than
    // the fragment, so it ends when that view is destroyed.
    homeViewModel.text.observe(viewLifecycleOwner, Observer {
      textView.text = it
    })
    return root
  }
}
