/*
 * Room converters that turn the four router performance-history lists into JSON text columns and
 * back with Gson. Each list type has a matching to and from pair built on the same TypeToken. A
 * null list or null text maps straight to null without touching Gson.
 */
package net.obvorio.app.android.data.db.converter

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import net.obvorio.app.android.data.api.FidelityPerformanceData
import net.obvorio.app.android.data.api.LinkSpeedPerformanceData
import net.obvorio.app.android.data.api.SpeedTestPerformanceData
import net.obvorio.app.android.data.api.WifiSpeedPerformanceData

object RouterInfoConverters {

    @TypeConverter
    @JvmStatic
    fun fromFidelityList(fidelityList: List<FidelityPerformanceData>?): String? {
        // The null check comes first so a missing column stays null instead of being serialized as
        // the JSON literal null.
        if (fidelityList == null) return null
        val gson = Gson()
        // The TypeToken subclass carries the element type past erasure, so fromJson builds
        // FidelityPerformanceData objects rather than maps.
        val type: java.lang.reflect.Type = object : TypeToken<List<FidelityPerformanceData>>() {}.type
        return gson.toJson(fidelityList, type)
    }

    @TypeConverter
    @JvmStatic
    fun toFidelityList(fidelityListString: String?): List<FidelityPerformanceData>? {
        if (fidelityListString == null) return null
        val gson = Gson()
        val type: java.lang.reflect.Type = object : TypeToken<List<FidelityPerformanceData>>() {}.type
        return gson.fromJson(fidelityListString, type)
    }

    @TypeConverter
    @JvmStatic
    fun fromLinkSpeedList(linkSpeedList: List<LinkSpeedPerformanceData>?): String? {
        if (linkSpeedList == null) return null
        val gson = Gson()
        val type: java.lang.reflect.Type = object : TypeToken<List<LinkSpeedPerformanceData>>() {}.type
        return gson.toJson(linkSpeedList, type)
    }

    @TypeConverter
    @JvmStatic
    fun toLinkSpeedList(linkSpeedListString: String?): List<LinkSpeedPerformanceData>? {
        // Null text means no list was stored, so null is returned directly.
        if (linkSpeedListString == null) return null
        val gson = Gson()
        val type: java.lang.reflect.Type = object : TypeToken<List<LinkSpeedPerformanceData>>() {}.type
        return gson.fromJson(linkSpeedListString, type)
    }

    @TypeConverter
    @JvmStatic
    fun fromWifiSpeedList(wifiSpeedList: List<WifiSpeedPerformanceData>?): String? {
        if (wifiSpeedList == null) return null
        val gson = Gson()
        val type: java.lang.reflect.Type = object : TypeToken<List<WifiSpeedPerformanceData>>() {}.type
        return gson.toJson(wifiSpeedList, type)
    }

    @TypeConverter
    @JvmStatic
    fun toWifiSpeedList(wifiSpeedListString: String?): List<WifiSpeedPerformanceData>? {
        if (wifiSpeedListString == null) return null
        val gson = Gson()
        val type: java.lang.reflect.Type = object : TypeToken<List<WifiSpeedPerformanceData>>() {}.type
        // Example: "[]" gives an empty list, while text that is not a JSON array makes Gson throw
        // JsonSyntaxException.
        return gson.fromJson(wifiSpeedListString, type)
    }

    @TypeConverter
    @JvmStatic
    fun fromSpeedTestList(speedTestList: List<SpeedTestPerformanceData>?): String? {
        if (speedTestList == null) return null
        val gson = Gson()
        val type: java.lang.reflect.Type = object : TypeToken<List<SpeedTestPerformanceData>>() {}.type
        // Gson writes each entry's createdAt Date in its default text date format, not as the
        // epoch milliseconds that DateTimeConverter gives standalone Date columns.
        return gson.toJson(speedTestList, type)
    }

    @TypeConverter
    @JvmStatic
    fun toSpeedTestList(speedTestListString: String?): List<SpeedTestPerformanceData>? {
        if (speedTestListString == null) return null
        val gson = Gson()
        val type: java.lang.reflect.Type = object : TypeToken<List<SpeedTestPerformanceData>>() {}.type
        return gson.fromJson(speedTestListString, type)
    }
}
