/*
 * Passes unsupported-router reports from the UI to the repository held by App. The reference is
 * read once when the view model is created, so App's repository must already exist by then.
 */
package net.obvorio.app.android.uix.ui.unsupportedrouter

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import net.obvorio.app.android.App
import net.obvorio.app.android.common.data.model.UnsupportedRouter
import net.obvorio.app.android.data.repository.UnsupportedRouterRepository

class UnsupportedRouterViewModel(application: Application) : AndroidViewModel(application)  {

    private var unsupportedRouterRepository: UnsupportedRouterRepository = App.unsupportedRouterRepository

    fun postUnsupportedRouter(unsupportedRouter: UnsupportedRouter) {
        unsupportedRouterRepository.postUnsupportedRouters(unsupportedRouter)
    }

}
