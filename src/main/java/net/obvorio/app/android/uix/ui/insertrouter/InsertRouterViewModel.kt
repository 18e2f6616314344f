/*
 * Passes a router brand model from the UI to the router insert repository, logging each call
 * before the hand-off.
 */
package net.obvorio.app.android.uix.ui.insertrouter

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import net.obvorio.app.android.App
import net.obvorio.app.android.common.data.model.RouterBrandModel
import net.obvorio.app.android.data.repository.RouterInsertRepository

import timber.log.Timber

class InsertRouterViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Read from App once, when the view model is built.
     */
    private var routerInsertRepository: RouterInsertRepository = App.insertRouterRepository

    fun postRouterInsert(insertRouter: RouterBrandModel) {
        Timber.e("insertRouterViewModel " + "deneme")

        routerInsertRepository.postInsertRouter(insertRouter)

    }
}
