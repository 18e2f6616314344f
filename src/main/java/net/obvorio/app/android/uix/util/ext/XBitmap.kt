/*
 * Builds a Palette from a bitmap, either on the calling thread or in the background; a null async
 * result never reaches the callback.
 */
package net.obvorio.app.android.uix.util.ext

import android.graphics.Bitmap
import androidx.palette.graphics.Palette

fun Bitmap.createPaletteSync(): Palette = Palette.from(this).generate()

fun Bitmap.createPaletteAsync(onPalette: (Palette) -> Unit) {
    Palette.from(this).generate(object : Palette.PaletteAsyncListener {
        override fun onGenerated(palette: Palette?) {
            palette?.let(onPalette)
        }
    })
}
