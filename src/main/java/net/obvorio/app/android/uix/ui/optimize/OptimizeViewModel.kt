/*
 * Holds optimize-screen state as LiveData: an optimizing flag, the current fidelity, and a target
 * channel and fidelity. Private mutable backing fields keep targets writable only through their
 * setters.
 */
package net.obvorio.app.android.uix.ui.optimize

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class OptimizeViewModel(val app: Application) : AndroidViewModel(app) {

    val optimizing = MutableLiveData<Boolean>()
    val _currentFidelity = MutableLiveData<Int>()
    val currentFidelity: LiveData<Int> = _currentFidelity

    private val _targetChannel = MutableLiveData<Int>()
    val targetChannel: LiveData<Int> = _targetChannel

    private val _targetFidelity = MutableLiveData<Int>()
    val targetFidelity: LiveData<Int> = _targetFidelity

    fun setCurrentFidelity(fidelity: Int) {
        // setValue must be called on the main thread, so callers are expected to stay there.
        _currentFidelity.setValue(fidelity)
    }

    /**
     * Values above 100 are stored as 100, so 149 becomes 100; smaller values, negatives included,
     * pass through unchanged.
     */
    fun setTargetChannel(channel: Int) {
        if (channel > 100) {
            this._targetChannel.value = 100
        } else {
            this._targetChannel.value = channel

        }
    }

    fun setTargetFidelity(fidelity: Int) {
        if (fidelity > 100) {
            this._targetFidelity.value = 100
        } else {
            this._targetFidelity.value = fidelity

        }
    }

}
