/*
 * Shared string keys and numeric constants used across the app; each is a compile-time const that
 * is inlined where it is read.
 */
package net.obvorio.app.android.common.util

object Const {

    const val LOGOUT = "logout"

    const val USER = "user"

    const val newItemId: Long = 0

    const val GALLERY_ITEM = "gallery_item"

    const val SHOP = "shop"

    const val requestSignIn = 999

    const val baseUrl = "baseUrl"

    const val token = "token"

    const val currentPhotoPath = "currentPhotoPath"

    const val FILE = "file"
}
