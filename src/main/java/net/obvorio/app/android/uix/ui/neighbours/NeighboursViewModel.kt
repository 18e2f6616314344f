/*
 * Holds the filter state for a neighbours screen: a selected mode value that is read-only outside,
 * plus two toggles that callers set directly.
 */
package net.obvorio.app.android.uix.ui.neighbours

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class NeighboursViewModel : ViewModel() {
    private val _selectedMode = MutableLiveData<Float>()
    val selectedMode: LiveData<Float> = _selectedMode
    val hide20MHz = MutableLiveData<Boolean>()
    val hide40MHz = MutableLiveData<Boolean>()
    /**
     * Setting value must happen on the main thread; background callers would need postValue
     * instead.
     */
    fun setSelectedMode(selectedMode: Float) {
        _selectedMode.value = selectedMode
    }
}
