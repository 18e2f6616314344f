package net.obvorio.app.android.uix.ui.optimize

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import net.obvorio.app.android.R
import net.obvorio.app.android.uix.ui.success.SuccessPageActivity

/**
 * Runs on successful optimization. It opens the success page once, and shows each fidelity that
 * currentFidelity emits on the gauge.
 */
internal class SuccessfulOptimizationAction(private val fragment: OptimizeFragment) : () -> Unit {

    override fun invoke() {
        //start Success page activity


        val intent = Intent(fragment.requireContext(), SuccessPageActivity::class.java)
        fragment.requireContext().startActivity(intent)
        fragment.optimizeViewModel.currentFidelity.observe(fragment.viewLifecycleOwner,
                Observer<Int> { t ->
                    t?.let {
                        val percentage = it.toString()
                        fragment.view!!.findViewById<TextView>(R.id.gauge_text).text = percentage
                    }
                })
    }

}
