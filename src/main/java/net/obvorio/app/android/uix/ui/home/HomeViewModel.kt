/*
 * Holds a fixed greeting string in LiveData, set once at construction and exposed read-only to the
 * home screen.
 */
package net.obvorio.app.android.uix.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

  private val _text = MutableLiveData<String>().apply {
    value = "This is home Fragment"
  }
  val text: LiveData<String> = _text
}
