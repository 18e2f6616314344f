/*
 * Room access to cached LastSpeedTestResponse rows. Lookups and single deletes match the modem MAC
 * address rather than the primary key, while the list is sorted by id and the inserts replace rows
 * on key clashes.
 */
package net.obvorio.app.android.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import net.obvorio.app.android.data.api.LastSpeedTestResponse

@Dao
abstract class SpeedTestDao : BaseDao<LastSpeedTestResponse> {
    @Query("SELECT * FROM LastSpeedTestResponse ORDER BY id")
    @Transaction
    abstract fun list(): LiveData<List<LastSpeedTestResponse>>

    /**
     * Rows are matched by modemMac, not by primary key. If several rows share a MAC, the
     * single-result lookups return only the first row Room reads, which is why SpeedTestRepository
     * deletes by MAC before it inserts.
     */
    @Transaction @Query("SELECT * FROM LastSpeedTestResponse WHERE modemMac=:macAddress")
    abstract fun getLastSpeedTest(macAddress: String): LastSpeedTestResponse?

    @Transaction @Query("SELECT * FROM LastSpeedTestResponse WHERE modemMac=:macAddress")
    abstract fun getLastSpeedTestLive(macAddress: String): LiveData<LastSpeedTestResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(speedTests: Collection<LastSpeedTestResponse>)

    @Query("DELETE FROM LastSpeedTestResponse WHERE modemMac=:macAddress")
    abstract fun deleteByCode(macAddress: String)

    @Query("DELETE FROM LastSpeedTestResponse")
    abstract fun deleteAll()
}
