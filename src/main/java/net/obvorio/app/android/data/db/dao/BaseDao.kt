/*
 * Shared Room writes that each entity DAO inherits: every insert replaces any row whose primary
 * key clashes, while update and delete find their rows by primary key.
 */
package net.obvorio.app.android.data.db.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg obj:T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(list:List<T>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(obj:T)

    @Update
    fun update(obj:T)

    @Delete
    fun delete(obj:T)
}
