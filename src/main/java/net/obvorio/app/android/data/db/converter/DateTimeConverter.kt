/*
 * Room converter that stores Date values as epoch milliseconds in a Long column and passes null
 * through unchanged in both directions.
 */
package net.obvorio.app.android.data.db.converter

import androidx.room.TypeConverter

import java.text.SimpleDateFormat
import java.util.Date

object DateTimeConverter {
    val dateFormat = ""
    val formatter = SimpleDateFormat()

    @TypeConverter
    @JvmStatic
    fun fromTimestamp(value: Long?): Date? {
        // Example: 1500 becomes a Date 1.5 seconds after the Unix epoch.
        return if (value != null) Date(value) else null
    }

    @TypeConverter
    @JvmStatic
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
