/*
 * Room access to the Role table keyed by id: a name-sorted observable list, blocking lookups by id
 * or by name, an observable lookup for a set of ids, and writes that either replace rows or delete
 * them.
 */
package net.obvorio.app.android.data.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import net.obvorio.app.android.vo.Role

@Dao
abstract class RoleDao : BaseDao<Role> {
    @Query("SELECT * FROM Role ORDER BY name")
    abstract fun list(): LiveData<List<Role>>

    /**
     * A null id binds as SQL NULL, and id=NULL matches no row, so get(null) returns null instead
     * of failing.
     */
    @Transaction @Query("SELECT * FROM Role WHERE id=:id")
    abstract fun get(id: Long?): Role?

    @Transaction @Query("SELECT * FROM Role WHERE name=:name")
    abstract fun getByName(name: String): Role?

    @Transaction @Query("SELECT * FROM Role WHERE id IN (:ids)")
    abstract fun listAllByIds(ids: List<Long>): LiveData<List<Role>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertAll(roles: Collection<Role>)

    @Query("DELETE FROM Role WHERE id=:id")
    abstract fun deleteById(id: Long)

    @Query("DELETE FROM Role")
    abstract fun deleteAll()
}
