/*
 * Turns a Palette into gradient drawables for backgrounds and text backdrops, using a theme colour
 * resource wherever the palette has no matching swatch. Layers are drawn in array order, first at
 * the bottom: background puts the vibrant gradient under a dominant and muted scrim and a dark
 * vertical dim, and the title and subtitle drawables lay a tint over a dark scrim. Each drawable
 * alpha runs from 0 to 255 and scales the whole layer on top of the alpha already in its colours.
 */
package net.obvorio.app.android.uix.util.ext

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import androidx.core.content.ContextCompat
import androidx.palette.graphics.Palette
import net.obvorio.app.android.R

/*
 * define/use palette functions
 */

fun Palette.background(context: Context): LayerDrawable =
    LayerDrawable(
        arrayOf(
            backgroundGradient(context, GradientDrawable.Orientation.BL_TR),
            backgroundScrim(context, GradientDrawable.Orientation.BR_TL),
            backgroundDim(context, GradientDrawable.Orientation.TOP_BOTTOM)
        )
    )

/**
 * The five stops mirror around the vibrant colour, so the gradient runs dark, light, vibrant,
 * light, dark along the orientation.
 */
fun Palette.backgroundGradient(
    context: Context,
    orientation: GradientDrawable.Orientation
): GradientDrawable =
     GradientDrawable(
        orientation,
        arrayOf(
            getDarkVibrantColor(ContextCompat.getColor(context, R.color.colorPrimaryDark)),
            getLightVibrantColor(ContextCompat.getColor(context, R.color.colorSecondaryVariant)),
            getVibrantColor(ContextCompat.getColor(context, R.color.colorPrimary)),
            getLightVibrantColor(ContextCompat.getColor(context, R.color.colorSecondaryVariant)),
            getDarkVibrantColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
        ).toIntArray()
    )

fun Palette.backgroundScrim(
    context: Context,
    orientation: GradientDrawable.Orientation
): GradientDrawable {
    // The scrim starts and ends in the same dark resource colour, with the dominant and dark muted
    // swatches in between.
    val drawable = GradientDrawable(
        orientation,
        arrayOf(
            ContextCompat.getColor(context, R.color.blackDirtyCC),
            getDominantColor(ContextCompat.getColor(context, R.color.colorPrimary)),
            getDarkMutedColor(ContextCompat.getColor(context, R.color.colorPrimaryDark)),
            ContextCompat.getColor(context, R.color.blackDirtyCC)
        ).toIntArray()
    )
    // 204 of 255 leaves the scrim at 80% opacity.
    drawable.alpha = 204
    return drawable
}

/**
 * This uses only fixed resource colours, so it needs no Palette receiver; background can still
 * call it from inside a Palette extension.
 */
fun backgroundDim(
    context: Context,
    orientation: GradientDrawable.Orientation
): GradientDrawable {
    val drawable = GradientDrawable(
        orientation,
        arrayOf(
            ContextCompat.getColor(context, R.color.blackDirtyCC),
            ContextCompat.getColor(context, R.color.blackDirtyAA),
            ContextCompat.getColor(context, R.color.blackDirty)
        ).toIntArray()
    )
    // 170 of 255 is about 67% opacity.
    drawable.alpha = 170
    return drawable
}

/**
 * The tint fades from dark vibrant through vibrant to transparent and keeps full drawable alpha.
 */
fun Palette.textTint(
    context: Context,
    orientation: GradientDrawable.Orientation
): GradientDrawable =
    GradientDrawable(
        orientation,
        arrayOf(
            getDarkVibrantColor(ContextCompat.getColor(context, R.color.colorPrimaryDark)),
            getVibrantColor(ContextCompat.getColor(context, R.color.colorPrimary)),
            ContextCompat.getColor(context, R.color.transparent)
        ).toIntArray()
    )

fun Palette.titleTint(
    context: Context,
    orientation: GradientDrawable.Orientation
): GradientDrawable {
    // The dominant swatch falls back to colorPrimaryDark here, not to colorPrimary as in
    // backgroundScrim.
    val drawable = GradientDrawable(
        orientation,
        arrayOf(
            getDarkMutedColor(ContextCompat.getColor(context, R.color.colorPrimaryDark)),
            getDominantColor(ContextCompat.getColor(context, R.color.colorPrimaryDark)),
            ContextCompat.getColor(context, R.color.transparent)
        ).toIntArray()
    )
    // 96 of 255 is about 38% opacity, so the tint only lightly colours what lies under it.
    drawable.alpha = 96
    return drawable
}

fun Palette.subtitleTint(
    context: Context,
    orientation: GradientDrawable.Orientation
): GradientDrawable {
    val drawable = GradientDrawable(
        orientation,
        arrayOf(
            getVibrantColor(ContextCompat.getColor(context, R.color.colorPrimary)),
            getDarkVibrantColor(ContextCompat.getColor(context, R.color.colorPrimaryDark)),
            ContextCompat.getColor(context, R.color.transparent)
        ).toIntArray()
    )
    // 80 of 255 is about 31% opacity.
    drawable.alpha = 80
    return drawable
}

/**
 * The scrim reads nothing from the palette; it fades from two dark resource colours to transparent
 * along the orientation.
 */
fun Palette.textScrim(
    context: Context,
    orientation: GradientDrawable.Orientation
): GradientDrawable =
    GradientDrawable(
        orientation,
        arrayOf(
            ContextCompat.getColor(context, R.color.blackDirtyCC),
            ContextCompat.getColor(context, R.color.blackDirtyAA),
            ContextCompat.getColor(context, R.color.transparent)
        ).toIntArray()
    )

/**
 * The bottom-up scrim lies under the faint title tint, so both are darkest at the bottom and fade
 * out toward the top.
 */
fun Palette.subtitleColor(context: Context): LayerDrawable =
    LayerDrawable(
        arrayOf(
            textScrim(context, GradientDrawable.Orientation.BOTTOM_TOP),
            titleTint(context, GradientDrawable.Orientation.BOTTOM_TOP)
        )
    )

fun Palette.titleColor(context: Context): LayerDrawable =
    LayerDrawable(
        arrayOf(
            textScrim(context, GradientDrawable.Orientation.TOP_BOTTOM).apply {
                // textScrim builds a new drawable on each call, so this 80% alpha changes only
                // this layer.
                alpha = 204
            },
            subtitleTint(context, GradientDrawable.Orientation.TOP_BOTTOM)
        )
    )
