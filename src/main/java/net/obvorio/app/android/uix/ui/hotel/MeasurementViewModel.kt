/*
 * Connects the hotel measurement screens to BusinessRepository and to two web lookups. Posting and
 * local-store calls pass straight to the repository, which reports a success flag to the caller's
 * callback. getIsp and getExternalIp start work on the network executor and return their LiveData
 * at once. The value arrives later through postValue, so callers must observe the LiveData rather
 * than read it immediately.
 */
package net.obvorio.app.android.uix.ui.hotel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL

import net.obvorio.app.android.App
import net.obvorio.app.android.data.repository.BusinessRepository
import net.obvorio.app.android.vo.AllMeasurements
import net.obvorio.app.android.vo.MeasurementGroup
import net.obvorio.app.android.vo.OfficeParts

import timber.log.Timber

class MeasurementViewModel (application: Application) : AndroidViewModel(application) {

    private var businessRepository: BusinessRepository = App.businessRepository

    private val isp = MutableLiveData<String>()
    private val ip = MutableLiveData<String>()

    /**
     * Set by getOfficeParts when the repository hands back a part list. It is assigned through
     * value, not postValue, so that callback must run on the main thread.
     */
    val partLists = MutableLiveData<OfficeParts>()

    private var posting = System.currentTimeMillis()

    fun postScanResult(measurementGroup: MeasurementGroup, isSucces: (Boolean) -> Unit) {
        // The group is serialised to JSON only for the log line, before the upload starts.
        Timber.e(Gson().toJson(measurementGroup, MeasurementGroup::class.java))
        businessRepository.postScanResult(measurementGroup) { isSucces(it) }
    }

    fun postAllMeasurements(allMeasurements: AllMeasurements, isSucces: (Boolean) -> Unit) {
        Timber.e(Gson().toJson(allMeasurements, AllMeasurements::class.java))
        businessRepository.postAllMeasurements(allMeasurements) { isSucces(it) }
    }

    fun postLocalDb(allMeasurements: AllMeasurements) {
        businessRepository.insertAllToLocalDb(allMeasurements)
    }

    fun getFromLocalDb() {
        businessRepository.getAllFromLocalDb()
    }

    fun getOfficeParts(companyId: String, isSucces: (Boolean) -> Unit) {
        businessRepository.getOfficeParts(companyId, isSucces) { partList ->
            partLists.value = partList
        }
    }

    fun getIsp(): MutableLiveData<String> {
        App.appExecutors.networkIO().execute {
            try {
                // Posted unchanged when no line holds the ISP paragraph; nothing is posted if
                // reading throws IOException.
                var isp = "0.0.0.0"
                val url = URL("https://www.whoismyisp.org/")
                val br = BufferedReader(InputStreamReader(url.openStream()))
                while (true) {
                    val str = br.readLine() ?: break
                    if (str.contains("<p class=\"isp\">")) {
                        // trim whitespace from both ends of the line
                        var startIndex = 0
                        var endIndex = str.length - 1
                        var use = false
                        // Example: for "  <p class="isp">X</p> " startIndex stops at 2 and
                        // endIndex steps back one to '>', leaving exactly the tagged paragraph.
                        while (startIndex <= endIndex) {
                            val index = if (!use) startIndex else endIndex
                            val match = str[index] <= ' '
                            // While use is false, startIndex moves forward past blanks. The first
                            // non-blank character flips use, and endIndex then moves back until it
                            // also sits on a non-blank character.
                            if (!use) if (!match) use = true else startIndex++ else if (!match) break else endIndex--
                        }
                        val subStr: String = str.subSequence(startIndex, endIndex + 1).toString()
                        // strip the surrounding <p class="isp"> and </p> tags
                        isp = subStr.substring(15, subStr.length - 4)
                        Timber.d("getIsp: substring $isp")
                        break
                    }
                }
                this@MeasurementViewModel.isp.postValue(isp)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return isp
    }

    fun getExternalIp(): MutableLiveData<String> {
        App.appExecutors.networkIO().execute {
            try {
                val url = URL("http://checkip.amazonaws.com/")
                val br = BufferedReader(InputStreamReader(url.openStream()))
                // Only the first response line is read, and the port suffix is appended to it
                // before posting.
                ip.postValue(br.readLine() +":8081")
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return ip
    }

}
