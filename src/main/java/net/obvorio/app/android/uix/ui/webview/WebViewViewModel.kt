/*
 * Holds three observable values: a gauge text and current and target fidelity numbers. Each is
 * exposed read-only through a getter and changed only through its setter.
 */
package net.obvorio.app.android.uix.ui.webview

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class WebViewViewModel : ViewModel() {

    private val _gaugeInfo          = MutableLiveData<String>()
    private val gaugeInfo: LiveData<String>  = _gaugeInfo
    fun  getGaugeInfo()             = gaugeInfo

    /**
     * Skips the write when the value equals the current one, so observers are not told of a
     * repeat. Null can be stored.
     */
    fun setGaugeInfo(info: String?) {
        if (info != _gaugeInfo.value) {
            _gaugeInfo.value = info
        }
    }

    private val _currentFidelity      = MutableLiveData<Int>()
    private val currentFidelity: LiveData<Int>     = _currentFidelity
    fun  getCurrentFidelity()         = currentFidelity
    /**
     * Unlike setGaugeInfo, both fidelity setters always assign, so observers see repeats too.
     * setValue must run on the main thread.
     */
    fun  setCurrentFidelity(fidelity: Int) {
        _currentFidelity.value = fidelity
    }
    private val _targetFidelity     = MutableLiveData<Int>()
    private val targetFidelity: LiveData<Int>      = _targetFidelity
    fun  getTargetFidelity()        = targetFidelity
    fun  setTargetFidelity(fidelity: Int) {
        _targetFidelity.value = fidelity
    }
}
