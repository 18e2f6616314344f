/*
 * Role is a Parcelable id and name pair. writeToParcel writes the long and then the string, and
 * the Parcel constructor reads them back in that same order, so the two must change together.
 */
package net.obvorio.app.android.vo

import android.os.Parcel
import android.os.Parcelable

data class Role (
        val id:Long=0L,
        val name:String?
): Parcelable {
 constructor(parcel: Parcel) : this(
   parcel.readLong(),
   parcel.readString()) {
 }

 override fun toString(): String {
  // Returns the name alone, giving the text "null" when name is absent.
  return "$name"
 }

 override fun writeToParcel(parcel: Parcel, flags: Int) {
  parcel.writeLong(id)
  parcel.writeString(name)
 }

 override fun describeContents(): Int {
  return 0
 }

 companion object CREATOR : Parcelable.Creator<Role> {
  override fun createFromParcel(parcel: Parcel): Role {
   return Role(parcel)
  }

  override fun newArray(size: Int): Array<Role?> {
   return arrayOfNulls(size)
  }
 }

}
