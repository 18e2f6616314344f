/*
 * Shows the About screen, with four question cards that each open a bottom sheet with a question
 * and its answer. While the screen is created it hides the host activity's title, profile button
 * and bottom navigation. It then picks a dark or light theme from the saved preference before
 * inflating its layout. Each card tap passes a pair of string resources to openDialog, which
 * builds a new sheet every time.
 */
package net.obvorio.app.android.uix.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import net.obvorio.app.android.R
import net.obvorio.app.android.SharedPref

class AboutFragment : Fragment() {
    /**
     * This is created again on every onCreateView and read only for the dark mode flag.
     */
    private var saveDate: SharedPref? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // These activity views are hidden here and nothing in this class makes them visible again.
        // Each lookup is null-safe, so a missing view is skipped.
        activity?.findViewById<TextView>(R.id.appbar_title)?.visibility = View.GONE
        activity?.findViewById<ImageView>(R.id.profile_button)?.visibility = View.GONE
        activity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.GONE

        saveDate = SharedPref(requireContext())
        // The theme is set on the context before the layout is inflated below.
        if (saveDate != null && saveDate!!.loadDarkModeState()) {
            context?.setTheme(R.style.DarkTheme)
        } else {
            context?.setTheme(R.style.AppTheme)
        }

        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CardView>(R.id.whySlow).setOnClickListener {
            openDialog(getString(R.string.q1), getString(R.string.a1))
        }
        requireView().findViewById<CardView>(R.id.whatObvorio).setOnClickListener {
            openDialog(getString(R.string.q2), getString(R.string.a2))
        }
        requireView().findViewById<CardView>(R.id.optimizeConnection).setOnClickListener {
            openDialog(getString(R.string.q3), getString(R.string.a3))
        }
        requireView().findViewById<CardView>(R.id.channelOptimization).setOnClickListener {
            openDialog(getString(R.string.q4), getString(R.string.a4))
        }
    }

    /**
     * Each call inflates a fresh sheet layout and a new BottomSheetDialog, so repeated taps never
     * reuse an earlier sheet.
     */
    private fun openDialog(
        question: String,
        answer: String
    ) {
        // The layout is inflated with no parent because setContentView attaches it to the sheet
        // afterwards.
        val view = layoutInflater.inflate(R.layout.bottom_sheet, null)
        view.findViewById<TextView>(R.id.question).text = question
        view.findViewById<TextView>(R.id.answer).text = answer
        view.invalidate()

        val dialog = BottomSheetDialog(
            requireContext(), R.style.AppBottomSheetDialogTheme
        )
        dialog.setContentView(view)
        dialog.show()

        // The close listener is attached after show and dismisses the dialog it captured.
        view.findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            dialog.dismiss()
        }
    }
}
