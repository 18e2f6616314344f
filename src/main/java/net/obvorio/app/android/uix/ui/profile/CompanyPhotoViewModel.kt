package net.obvorio.app.android.uix.ui.profile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import net.obvorio.app.android.App
import net.obvorio.app.android.data.repository.CompanyPhotoRepository

/**
 * Exposes a company photo string as LiveData, filled from the repository shared through App.
 */
class CompanyPhotoViewModel(val app: Application) : AndroidViewModel(app) {

    private var companyPhotoRepository: CompanyPhotoRepository = App.companyPhotoRepository
    var companyPhoto = MutableLiveData<String>()

    fun getCompanyPhoto(companyId: String) {
        // Each call overwrites the previous value. The value setter requires the main thread.
        companyPhotoRepository.getPhoto(companyId) {
            companyPhoto.value = it
        }
    }
}
