/*
 * Room converters that store a Role as its id and a role list as comma-joined names, using RoleDao
 * on the shared MainDb instance for lookups and inserts.
 */
package net.obvorio.app.android.data.db.converter

import androidx.room.TypeConverter

import net.obvorio.app.android.data.db.MainDb
import net.obvorio.app.android.vo.Role

object RoleTypeConverter {
    @TypeConverter
    @JvmStatic
    fun longToRole(value: Long?): Role? {
        return MainDb.db?.roleDao()?.get(value)
    }

    @TypeConverter
    @JvmStatic
    fun roleToLong(role: Role?): Long? {
        if(role != null) {
            // The role row is inserted before its id is returned, so longToRole can later find it
            // by that id.
            MainDb.db?.roleDao()?.insert(role)
            return role.id
        }

        return null;
    }

    @TypeConverter
    @JvmStatic
    fun roleListToString(roles: List<Role>?): String? {
        // Example: roles named A and B give "A,B"; a null name adds an empty segment.
        return roles?.joinToString(",") { it.name.orEmpty() }
    }

    @TypeConverter
    @JvmStatic
    fun stringToRoleList(string: String?): List<Role?>? {
        return string
            ?.split(",")
            ?.map {
                // Each segment is looked up by name; if no database is open, the entry is null.
                MainDb.db?.roleDao()?.getByName(it)
            }
    }
}
