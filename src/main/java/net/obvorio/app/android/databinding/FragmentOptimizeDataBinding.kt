package net.obvorio.app.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import net.obvorio.app.android.R
import net.obvorio.app.android.uix.ui.common.WifiViewModel

/**
 * Binding of fragment_optimize_data, in the form the binding compiler gives; the layout binds no
 * expressions, so there is nothing to execute.
 */
class FragmentOptimizeDataBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    var wifiViewModel: WifiViewModel? = null

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false

    override fun executeBindings() {}

    override fun invalidateAll() {}

    override fun hasPendingBindings(): Boolean = false

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean) =
            FragmentOptimizeDataBinding(inflater.inflate(R.layout.fragment_optimize_data, root, attachToRoot))
    }
}
