/*
 * Item types override only the getters they support; the rest return 0L or null.
 */
package net.obvorio.app.android.vo

interface ListItem {
    fun getListItemId() = 0L

    fun getPrice(): String? = null
    fun getListItemTitle() : String? = null
    fun getListItemSubtitle() : String? = null
    fun getListItemImageUrl() : String? = null
}
