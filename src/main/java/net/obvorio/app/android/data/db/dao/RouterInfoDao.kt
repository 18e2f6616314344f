/*
 * Room access to cached RouterInfoResponse rows, keyed by id. It offers an id-sorted observable
 * list, blocking and observable lookups by id, a replacing bulk insert, and deletion of one row or
 * all rows.
 */
package net.obvorio.app.android.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import net.obvorio.app.android.data.api.RouterInfoResponse

@Dao
abstract class RouterInfoDao : BaseDao<RouterInfoResponse> {
    @Query("SELECT * FROM RouterInfoResponse ORDER BY id")
    @Transaction
    abstract fun list(): LiveData<List<RouterInfoResponse>>

    /**
     * getById blocks and returns null when absent. The matching getByIdLive emits null until a row
     * with that id exists and emits again after any change to the table.
     */
    @Transaction @Query("SELECT * FROM RouterInfoResponse WHERE id=:id")
    abstract fun getById(id: Long): RouterInfoResponse?

    @Transaction @Query("SELECT * FROM RouterInfoResponse WHERE id=:id")
    abstract fun getByIdLive(id: Long): LiveData<RouterInfoResponse>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(companies: Collection<RouterInfoResponse>)

    @Query("DELETE FROM RouterInfoResponse WHERE id=:id")
    abstract fun deleteById(id: Long)

    @Query("DELETE FROM RouterInfoResponse")
    abstract fun deleteAll()
}
