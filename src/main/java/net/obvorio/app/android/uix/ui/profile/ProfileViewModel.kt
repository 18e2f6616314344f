/*
 * Holds profile screen state and forwards each call to the shared ProfileRepository taken from
 * App. The repository's callback result is turned into updates of ambDeviceId.
 */
package net.obvorio.app.android.uix.ui.profile

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import net.obvorio.app.android.App
import net.obvorio.app.android.common.data.model.Device
import net.obvorio.app.android.common.data.model.Resource
import net.obvorio.app.android.common.data.model.UpdateDevice
import net.obvorio.app.android.data.repository.ProfileRepository
import net.obvorio.app.android.vo.Company
import net.obvorio.app.android.vo.RouterEntity

class ProfileViewModel(val app: Application) : AndroidViewModel(app) {

    private var profileRepository: ProfileRepository =
        App.profileRepository

    /**
     * Set from the repository callback in getAmbDeviceId, so observers receive each ID it reports.
     */
    var ambDeviceId = MutableLiveData<String>()

    val _routerEntity = MutableLiveData<RouterEntity>()
    val routerEntity: LiveData<RouterEntity> = _routerEntity

    val company = MutableLiveData<Company>()

    fun setRouterEntity(routerEntity: RouterEntity) {
        _routerEntity.value = routerEntity
    }

    /**
     * Returns the repository's LiveData unchanged, and the caller observes the lookup for that
     * short code.
     */
    fun getByCode(shortCode: String): LiveData<Resource<Company>> {
        return profileRepository.getByCode(shortCode)
    }

    fun getAmbDeviceId(device: Device) {
        profileRepository.getAmbDeviceId(device) {
            ambDeviceId.value = it
        }
    }

    /**
     * Nothing is returned or stored here; any outcome stays inside the repository.
     */
    fun updateDevice(updateDevice: UpdateDevice) {
        profileRepository.updateDevice(updateDevice)
    }
}
