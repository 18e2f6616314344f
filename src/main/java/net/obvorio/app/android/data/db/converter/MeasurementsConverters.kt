/*
 * Room converters that store hop lists, ping measurement lists and measurement-entry lists as JSON
 * text columns. Each pair uses Gson with a TypeToken of the same element type, so text written by
 * one side reads back through the other.
 */
package net.obvorio.app.android.data.db.converter

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import net.obvorio.app.android.common.data.model.Hop
import net.obvorio.app.android.common.data.model.PingAllMeasurements
import net.obvorio.app.android.vo.AllMeasurementsMeasurement

object MeasurementsConverters {

    @TypeConverter
    @JvmStatic
    fun toHopsAllMeasurementsList(hops: String?): List<Hop?> {
        val gson = Gson()
        // The anonymous TypeToken subclass keeps the full generic list type at runtime, which
        // erasure would otherwise lose, so Gson builds Hop objects instead of maps.
        val type = object : TypeToken<List<Hop?>?>() {}.type
        // Example: "[]" reads back as an empty list, and a two-object array gives two Hop
        // elements.
        return gson.fromJson(hops, type)
    }

    @TypeConverter
    @JvmStatic
    fun fromAllMeasurementsHopsList(hops: List<Hop?>): String {
        val gson = Gson()
        val type = object : TypeToken<List<Hop?>?>() {}.type
        return gson.toJson(hops, type)
    }

    @TypeConverter
    @JvmStatic
    fun toPingAllMeasurementsArrayList(pingAllMeasurements: String?): ArrayList<PingAllMeasurements?> {
        val gson = Gson()
        val type = object : TypeToken<ArrayList<PingAllMeasurements?>?>() {}.type
        return gson.fromJson(pingAllMeasurements, type)
    }

    @TypeConverter
    @JvmStatic
    fun fromPingAllMeasurementsArrayList(pingAllMeasurementsList: ArrayList<PingAllMeasurements?>): String {
        val gson = Gson()
        val type = object : TypeToken<ArrayList<PingAllMeasurements?>?>() {}.type
        return gson.toJson(pingAllMeasurementsList, type)
    }

    @TypeConverter
    @JvmStatic
    fun toAllMeasurementsMeasurementArrayList(allMeasurementsMeasurement: String): ArrayList<AllMeasurementsMeasurement?> {
        val gson = Gson()
        val type = object : TypeToken<ArrayList<AllMeasurementsMeasurement?>?>() {}.type
        return gson.fromJson(allMeasurementsMeasurement, type)
    }

    @TypeConverter
    @JvmStatic
    fun fromAllMeasurementsMeasurementArrayList(allMeasurementsMeasurement: ArrayList<AllMeasurementsMeasurement>): String {
        val gson = Gson()
        // Element nullability is a Kotlin-only marker, so this token and the nullable one used
        // when reading describe the same runtime type to Gson.
        val type = object : TypeToken<ArrayList<AllMeasurementsMeasurement>>() {}.type
        return gson.toJson(allMeasurementsMeasurement, type)
    }
}
