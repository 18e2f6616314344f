/*
 * Date helpers built on the pattern constants below. Formatting goes through Android's DateFormat,
 * and arithmetic uses a fresh Calendar in the default time zone for each call.
 */
package net.obvorio.app.android.common.util

import android.text.format.DateFormat
import java.util.Calendar
import java.util.Date

/**
 * Letters in single quotes, such as 'T' and 'Z', are printed literally rather than treated as
 * pattern fields.
 */
const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

const val DATE_FORMAT_FULL = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

const val DATE_FORMAT_LESS = "yyyy-MM-dd HH:mm:ss"

const val MMMd = "MMM d"

const val dMMMyy = "d MMM yy"

const val MMMdHm = "MMM d, HH:mm"

const val DATE_FORMAT_MONTH_DAY = "MM/dd"

const val DATE_FORMAT_HOUR = "HH:mm"

/**
 * Month names in the MMM patterns follow the device's default locale.
 */
fun Date.toDateStringdMMMyy(): String {
    return DateFormat.format(dMMMyy, this).toString()
}

fun Date.toDateStringMMMd(): String {
    return DateFormat.format(MMMd, this).toString()
}

fun Date.toDateStringMMMdHm(): String {
    return DateFormat.format(MMMdHm, this).toString()
}

fun Date.toMonthDayString(): String {
    return DateFormat.format(DATE_FORMAT_MONTH_DAY, this).toString()
}

fun Date.toHourString(): String {
    return DateFormat.format(DATE_FORMAT_HOUR, this).toString()
}

/**
 * Each add helper copies the instant into a Calendar, which rolls over month and year boundaries.
 * It returns a new Date and leaves the receiver unchanged; negative counts go backwards.
 */
fun Date.addYears(years: Int): Date {
    val calendar = Calendar.getInstance()
    return calendar.run {
        time = this@addYears
        add(Calendar.YEAR, years)
        time
    }
}

fun Date.addHours(hours: Int): Date {
    val calendar = Calendar.getInstance()
    return calendar.run {
        time = this@addHours
        add(Calendar.HOUR, hours)
        time
    }
}

fun Date.addDays(days: Int): Date {
    val calendar = Calendar.getInstance()
    return calendar.run {
        time = this@addDays
        add(Calendar.DAY_OF_MONTH, days)
        time
    }
}

/**
 * Keeps the calendar day and replaces hour, minute and second; the millisecond field carries over
 * from the receiver.
 */
fun Date.atTime(hour: Int, minute: Int, second: Int): Date {
    val calendar = Calendar.getInstance()
    return calendar.run {
        time = this@atTime
        set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH), hour, minute, second)
        time
    }
}

fun Date.atStart(): Date {
    return this.atTime(0, 0, 0)
}

/**
 * Reads one Calendar field in the default zone; for example, Calendar.MONTH is zero-based.
 */
fun Date.get(field: Int): Int {
    val calendar = Calendar.getInstance()
    return calendar.run {
        time = this@get
        get(field)
    }
}
