/*
 * Forwards a saved-networks model to the repository held by App; the call returns nothing, so the
 * caller gets no result or error back.
 */
package net.obvorio.app.android.uix.ui.myrouter

import androidx.lifecycle.ViewModel
import net.obvorio.app.android.App
import net.obvorio.app.android.data.repository.SavedNetworkRepository
import net.obvorio.app.android.vo.SavedNetworksModel

class SavedNetworkViewModel: ViewModel() {

    private var savedNetworkRepository: SavedNetworkRepository = App.savedNetworkRepository

    fun postSavedNetworks(savedNetworks: SavedNetworksModel) {
        savedNetworkRepository.postSavedNetworks(savedNetworks)
    }
}
