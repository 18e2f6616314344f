/*
 * Stand-in for Google Play services location (see README): without Play services on the phone,
 * the last location comes from the phone's own LocationManager.
 */
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(context)
}

class FusedLocationProviderClient(context: Context) {
    private val locationManager =
        context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * The newest fix any provider holds, or null when there is none.
     */
    val lastLocation: Task<Location>
        @SuppressLint("MissingPermission")
        get() = Tasks.forResult<Location>(
            locationManager.getProviders(true)
                .mapNotNull { locationManager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        )
}
