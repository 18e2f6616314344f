package net.obvorio.app.android

import android.location.Address
import android.location.Geocoder
import java.util.Locale
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The phone's geocoder: every place is in Turkey, and like Android's, the answer is an ArrayList.
 */
@Implements(Geocoder::class)
class PhoneGeocoder {
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
        arrayListOf(Address(Locale.ROOT).apply {
            countryCode = "TR"
            this.latitude = latitude
            this.longitude = longitude
        })
}
