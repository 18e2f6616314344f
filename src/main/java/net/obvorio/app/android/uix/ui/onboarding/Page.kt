/*
 * Holds one onboarding page's title, subtitle and image drawable id.
 */
package net.obvorio.app.android.uix.ui.onboarding

data class Page(
    val title: String,
    val subtitle: String,
    val imageResource: Int
)
