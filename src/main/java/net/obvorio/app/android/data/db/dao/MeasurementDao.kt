/*
 * Room access to the AllMeasurements table: a replacing single insert and a blocking read of every
 * row with no ordering, so callers must run both off the main thread.
 */
package net.obvorio.app.android.data.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import net.obvorio.app.android.vo.AllMeasurements

@Dao
abstract class MeasurementDao : BaseDao<AllMeasurements> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    @Transaction
    abstract fun insertAll (allMeasurements: AllMeasurements)

    @Query("SELECT * FROM AllMeasurements")
    @Transaction
    abstract fun getAll():List<AllMeasurements>
}
