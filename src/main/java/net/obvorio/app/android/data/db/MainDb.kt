/*
 * Defines the Room database of six entity tables and hands out one shared instance through the
 * companion object. The converters registered on the class turn dates, measurement lists, router
 * performance lists and roles into column values. The role converter reads the static db field
 * directly, so getInstance must have run before any role column is read or written.
 */
package net.obvorio.app.android.data.db

import android.annotation.SuppressLint
import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import net.obvorio.app.android.data.db.converter.DateTimeConverter
import net.obvorio.app.android.data.db.converter.MeasurementsConverters
import net.obvorio.app.android.data.db.converter.RoleTypeConverter
import net.obvorio.app.android.data.db.converter.RouterInfoConverters
import net.obvorio.app.android.data.db.dao.CompanyDao
import net.obvorio.app.android.data.db.dao.MeasurementDao
import net.obvorio.app.android.data.db.dao.RoleDao
import net.obvorio.app.android.data.db.dao.RouterInfoDao
import net.obvorio.app.android.data.db.dao.SpeedTestDao
import net.obvorio.app.android.data.db.dao.WifiDao
import net.obvorio.app.android.data.api.LastSpeedTestResponse
import net.obvorio.app.android.data.api.RouterInfoResponse
import net.obvorio.app.android.vo.AllMeasurements
import net.obvorio.app.android.vo.Company
import net.obvorio.app.android.vo.Role
import net.obvorio.app.android.vo.Wifi

/**
 * Raising the version without a matching migration makes Room drop and rebuild every table,
 * because of fallbackToDestructiveMigration, and stored rows are lost. exportSchema asks Room to
 * write each version's schema as JSON during the build.
 */
@Database(
    entities = [Wifi::class, Company::class, Role::class, LastSpeedTestResponse::class, AllMeasurements::class, RouterInfoResponse::class],
    version = 2,
    exportSchema = true
)
@TypeConverters(
        DateTimeConverter::class,
        MeasurementsConverters::class,
        RouterInfoConverters::class,
        RoleTypeConverter::class
)
abstract class MainDb : RoomDatabase() {
    abstract fun wifiDao(): WifiDao
    abstract fun speedTestDao(): SpeedTestDao
    abstract fun measurementDao(): MeasurementDao
    abstract fun companyDao(): CompanyDao
    abstract fun roleDao(): RoleDao
    abstract fun routerInfoDao(): RouterInfoDao

    companion object {
        @JvmField
        val databaseName = "main.db"
        @SuppressLint("StaticFieldLeak")
        var db: MainDb? = null

        fun getInstance(context: Context): MainDb {
            if (db == null) db = Room.databaseBuilder(context, MainDb::class.java, databaseName).fallbackToDestructiveMigration().build()
            return db!!
        }

        fun close() {
            db?.close()
        }
    }
}
