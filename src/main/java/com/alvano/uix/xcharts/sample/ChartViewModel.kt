/*
 * Exposes a constant greeting and a greeting LiveData, backed by _helloLive, whose value
 * setHelloLive replaces.
 */
package com.alvano.uix.xcharts.sample

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ChartViewModel : ViewModel() {

    val hello = "Hello World"

    val _helloLive = MutableLiveData<String>()
    val helloLive: LiveData<String> = _helloLive

    fun setHelloLive(helloLive: String) {
        _helloLive.value = helloLive
    }
}
