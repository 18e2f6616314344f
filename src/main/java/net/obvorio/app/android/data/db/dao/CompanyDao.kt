/*
 * Room access to the Company table, where shortCode is the key used by every query. list observes
 * all rows sorted by code, lookups come in blocking and LiveData forms, and writes either replace
 * rows or delete them by code or all at once.
 */
package net.obvorio.app.android.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import net.obvorio.app.android.vo.Company

@Dao
abstract class CompanyDao : BaseDao<Company> {
    @Query("SELECT * FROM Company ORDER BY shortCode")
    @Transaction
    abstract fun list(): LiveData<List<Company>>

    /**
     * getByCode blocks the caller and returns null when no row has that code, so Room will reject
     * it on the main thread unless the database allows main-thread queries.
     */
    @Transaction
    @Query("SELECT * FROM Company WHERE shortCode=:shortCode")
    abstract fun getByCode(shortCode: String): Company?

    @Transaction
    @Query("SELECT * FROM Company WHERE shortCode=:shortCode")
    abstract fun getByCodeLive(shortCode: String): LiveData<Company>

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(companies: Collection<Company>)

    @Query("DELETE FROM Company WHERE shortCode=:shortCode")
    abstract fun deleteByCode(shortCode: String)

    @Query("DELETE FROM Company")
    abstract fun deleteAll()
}
