/*
 * Data-binding adapters that turn layout attributes into view changes: Glide image loading,
 * visibility toggles, a tinted drawable with a random scale and offset, an extended FAB icon, and
 * a date formatted relative to now. Each adapter is static and independent; the only shared state
 * is the global Config read when an image URL needs a base prefix.
 */
package net.obvorio.app.android.binding

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import java.util.Calendar
import java.util.Date
import net.obvorio.app.android.R
import net.obvorio.app.android.common.Config
import net.obvorio.app.android.common.util.toDateStringMMMd
import net.obvorio.app.android.common.util.toDateStringMMMdHm
import net.obvorio.app.android.common.util.toDateStringdMMMyy
import net.obvorio.app.android.common.util.toHourString
import net.obvorio.app.android.uix.util.ext.screenSize
import timber.log.Timber

object BindingAdapters {

    /**
     * With requireAll false, binding code may set only the URL, so the listener can be null and is
     * passed to Glide as is.
     */
    @BindingAdapter(
        value = ["imageUrlStatic", "imageRequestListener"],
        requireAll = false
    )
    @JvmStatic
    fun bindImageStatic(
        imageView: ImageView,
        url: String?,
        listener: RequestListener<Drawable?>?
    ) {

        Timber.e("url: $url")


        // The literal text null, in any case and with surrounding spaces, also counts as missing,
        // so no load starts and the view keeps its previous image.
        if (url.isNullOrBlank() || url.trim().lowercase() == "null") {
            Timber.d("bindImageStatic - image url is null or blank!: $url")
        } else {
            // The prefix check runs on the untrimmed URL and reads Config.instance.baseUrl, so a
            // Config must exist with baseUrl assigned or the lateinit access throws.
            Uri.parse(
                // relative file paths are resolved against the configured server
                if (url.startsWith("file"))
                    Config.instance.baseUrl + url
                else
                    url
            ).let { uri ->
                Glide.with(imageView.context)
                    .load(uri)
                    .listener(listener)
                    .into(imageView)
            }
        }
    }

    @BindingAdapter(
        value = ["visibleGone"],
        requireAll = false
    )
    @JvmStatic
    fun setVisibleGone(view: View, visible: Boolean) {
        // GONE removes the view from layout, whereas the invisible variant below keeps its space.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @BindingAdapter(
        value = ["visibleInvisible"],
        requireAll = false
    )
    @JvmStatic
    fun setVisibleInvisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    @BindingAdapter(
        value = ["visibleGoneS"],
        requireAll = false
    )
    @JvmStatic
    fun setVisibleGoneS(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @BindingAdapter(value = ["imageStatic"], requireAll = false)
    @JvmStatic
    fun setImageResource(view: AppCompatImageView, resource: Int) {
        // Zero and negative ids are ignored, so the current image and transform stay in place.
        if (resource > 0) {
            val context = view.context
            val image = ResourcesCompat.getDrawable(
                context.resources,
                resource,
                context.theme
            )

            image?.let {
                view.setImageDrawable(image)
                // SRC_IN keeps the drawable's shape and alpha but paints it entirely in the tint
                // color.
                view.imageTintList = ColorStateList.valueOf(context.getColor(R.color.blackDirtyCC))
                view.imageTintMode = PorterDuff.Mode.SRC_IN
                // random scale and horizontal offset for a decorative effect
                val size = context.screenSize()
                // Math.random is in [0, 1), so the scale falls in [6, 9); for example 0.5 gives
                // 7.5, applied to both axes.
                view.scaleX = 6f + (Math.random() * 3).toFloat()
                view.scaleY = view.scaleX
                // The offset is added to the current x rather than assigned, so each rebind shifts
                // the view further, by up to 1.5 times size.x.
                view.x += (size.x * (Math.random() * 1.5)).toInt()
            }
        }
    }

    @BindingAdapter(value = ["fabIcon"], requireAll = false)
    @JvmStatic
    fun setFabIcon(fab: ExtendedFloatingActionButton, icon: Int?) {
        // A null icon, missing context or unresolvable drawable leaves the existing icon
        // unchanged.
        icon?.let {
            fab.context?.let { context ->
                ContextCompat.getDrawable(context, icon)?.let { drawable ->
                    fab.icon = drawable
                }
            }
        }
    }

    @BindingAdapter(value = ["date"], requireAll = false)
    @JvmStatic
    fun setDateString(textView: TextView, date: Date?) {
        // A null date leaves the previous text in place.
        date?.let {
            val calDate = Calendar.getInstance()
            val rightNow = Calendar.getInstance()

            calDate.time = date
            rightNow.time = Date()

            // Checks narrow from year to month to week to day: earlier today shows only the hour,
            // another day this month shows month, day and time, an earlier month this year drops
            // the time, and an earlier year adds the year.
            textView.text = when {
                calDate.get(Calendar.YEAR) == rightNow.get(Calendar.YEAR) -> {
                    when {
                        calDate.get(Calendar.MONTH) == rightNow.get(Calendar.MONTH) -> {
                            when {
                                calDate.get(Calendar.WEEK_OF_YEAR) == rightNow.get(Calendar.WEEK_OF_YEAR) -> {
                                    when {
                                        calDate.get(Calendar.DAY_OF_MONTH) == rightNow.get(Calendar.DAY_OF_MONTH) -> {
                                            date.toHourString()
                                        }
                                        else -> {
                                            date.toDateStringMMMdHm()
                                        }
                                    }
                                }
                                else -> {
                                    date.toDateStringMMMdHm()
                                }
                            }
                        }
                        else -> {
                            date.toDateStringMMMd()
                        }
                    }
                }
                else -> {
                    date.toDateStringdMMMyy()
                }
            }
        }
    }

}
