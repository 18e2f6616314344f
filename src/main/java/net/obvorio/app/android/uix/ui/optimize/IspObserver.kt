/*
 * Copies each ISP string the observed LiveData emits, null included, onto the given measurement
 * group.
 */
package net.obvorio.app.android.uix.ui.optimize

import androidx.lifecycle.Observer
import net.obvorio.app.android.vo.MeasurementGroup

internal class IspObserver(private val measurementGroup: MeasurementGroup) : Observer<String> {
    override fun onChanged(isp: String?) {
        measurementGroup.isp = isp
    }

}
