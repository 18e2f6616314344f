/*
 * Room access to scanned Wifi rows, keyed by bssid. It provides SSID-sorted observable lists,
 * either of all rows or filtered by an integer wifiMode, blocking and observable lookups by bssid,
 * and replacing, deleting and partial-update writes.
 */
package net.obvorio.app.android.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import net.obvorio.app.android.vo.Wifi

@Dao
abstract class WifiDao : BaseDao<Wifi> {
    @Query("SELECT * FROM Wifi ORDER BY ssid")
    @Transaction
    abstract fun list(): LiveData<List<Wifi>>

    /**
     * The list emits again whenever any row of the Wifi table changes, not only rows with this
     * mode.
     */
    @Query("SELECT * FROM Wifi WHERE wifiMode=:wifiMode ORDER BY ssid")
    @Transaction
    abstract fun listByWifiMode(wifiMode: Int): LiveData<List<Wifi>>

    @Transaction @Query("SELECT * FROM Wifi WHERE bssid=:bssid")
    abstract fun getByBSSID(bssid: String): Wifi?

    @Transaction @Query("SELECT * FROM Wifi WHERE bssid=:bssid")
    abstract fun getByBSSIDLive(bssid: String): LiveData<Wifi>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(wifis: Collection<Wifi>)

    @Query("DELETE FROM Wifi WHERE bssid=:bssid")
    abstract fun deleteByBSSID(bssid: String)

    @Query("DELETE FROM Wifi")
    abstract fun deleteAll()

    /**
     * Changes only the two name columns of the row with that bssid and leaves its other columns as
     * they are; when no row matches, nothing is inserted.
     */
    @Query("UPDATE WiFi SET brandName=:brand,modelName=:model WHERE bssid=:bssid")
    abstract fun updateBrandAndModel(bssid: String,brand: String,model: String)
}
