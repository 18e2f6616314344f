package net.obvorio.app.android.uix.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Common base class for the app's [ViewModel]s.
 */
open class BaseViewModel : ViewModel()
