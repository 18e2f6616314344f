package com.alvano.uix.xcharts.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.alvano.uix.xcharts.R
import com.alvano.uix.xcharts.sample.ChartViewModel

/**
 * Binding of fragment_first_data, in the form the binding compiler gives; the layout binds no
 * expressions, so there is nothing to execute.
 */
class FragmentFirstDataBinding(root: View) : ViewDataBinding(null as Any?, root, 0) {
    var viewModel: ChartViewModel? = null

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false

    override fun executeBindings() {}

    override fun invalidateAll() {}

    override fun hasPendingBindings(): Boolean = false

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, root: ViewGroup?, attachToRoot: Boolean) =
            FragmentFirstDataBinding(inflater.inflate(R.layout.fragment_first_data, root, attachToRoot))
    }
}
