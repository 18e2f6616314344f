package net.obvorio.app.android.uix.ui.optimize

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import net.obvorio.app.android.R
import net.obvorio.app.android.uix.ui.success.SuccessPageActivity

/**
 * Runs on successful optimization. It opens the success page, then opens it again with the
 * fidelity extra each time currentFidelity emits.
 */
internal class SuccessfulOptimizationAction(private val fragment: OptimizeFragment) : Function0<Unit> {

    override fun invoke() {
        //start Success page activity


        val intent = Intent(fragment.requireContext(), SuccessPageActivity::class.java)
        fragment.requireContext().startActivity(intent)
        fragment.optimizeViewModel.currentFidelity.observe(fragment.viewLifecycleOwner,
                Observer<Int> { t ->
                    t?.let {
                        // The gauge shows the value modulo 95, e.g. 97 is shown as 2.
                        val percentage = (it % 95).toString()
                        fragment.view!!.findViewById<TextView>(R.id.gauge_text).text = percentage

                        // The same intent is reused, so each emission overwrites the previous
                        // extra.
                        intent.putExtra("fidelity", it)
                        fragment.requireContext().startActivity(intent)
                    }
                })
    }

}
