/*
 * Navigates with the fragment's NavController; the three-argument form navigates only while the
 * current destination id equals from, and otherwise does nothing.
 */
package net.obvorio.app.android.uix.util.ext

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

fun Fragment.navigate(@IdRes from: Int, @IdRes to: Int, args: Bundle?) {
    if (findNavController().currentDestination?.id == from) {
        navigate(to, args)
    }
}

fun Fragment.navigate(@IdRes to: Int, args: Bundle?) {
    findNavController().navigate(to, args)
}
