/*
 * Exposes a fixed placeholder string as read-only LiveData, set at construction so observers
 * receive it at once.
 */
package net.obvorio.app.android.uix.ui.notifications

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class NotificationsViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is notifications Fragment"
    }
    val text: LiveData<String> = _text
}
