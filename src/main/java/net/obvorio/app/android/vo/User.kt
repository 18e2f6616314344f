/*
 * Represents a user that list screens can show and that can be passed between Android components
 * inside a Parcel. The list-item methods return id, username, email and avatarUrl directly. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so both must
 * change together.
 */
package net.obvorio.app.android.vo

import android.os.Parcel
import android.os.Parcelable

data class User(
        var id: Long = 0,
        var googleId: String? = null,
        var email: String? = null,
        var username: String? = null,
        var avatarUrl: String? = null,
        var verified: Boolean? = null,
        var roles: List<Role>? = null
) : ListItem, Parcelable {

    /**
     * Reading verified through readValue lets a stored null come back as null, and the as? cast
     * also gives null for any non-Boolean value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.createTypedArrayList(Role.CREATOR)) {
    }

    override fun getListItemId() = id

    override fun getListItemTitle() = username

    override fun getListItemSubtitle() = email

    override fun getListItemImageUrl() = avatarUrl

    /**
     * writeValue keeps a null verified distinct from false, and writeTypedList marks a null roles
     * list so that it is read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(googleId)
        parcel.writeString(email)
        parcel.writeString(username)
        parcel.writeString(avatarUrl)
        parcel.writeValue(verified)
        parcel.writeTypedList(roles)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion object is named CREATOR because the Android framework looks up that field when
     * it recreates a User from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
