/*
 * Extension functions fetch a ViewModel of type T scoped to an activity or fragment, wrapping the
 * caller's lambda in an anonymous ViewModelProvider.Factory. The provider keeps one instance per
 * owner and class, so the lambda runs only on first access and later calls hand back the retained
 * object.
 */
package net.obvorio.app.android.uix.viewmodel

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

/**
 * Helper functions performing most of the work in attaching [ViewModel]
 */
inline fun <reified T : ViewModel> FragmentActivity.withViewModel(
    noinline factory: () -> T,
    body: T.() -> Unit = {}
): T {
    val vm = ViewModelProvider(this, object : ViewModelProvider.Factory {
        // create ignores modelClass; the cast holds because get asks for T::class.java.
        override fun <U : ViewModel> create(modelClass: Class<U>) = factory() as U
    }).get(T::class.java)
    // The body runs on every call, including when a retained instance is returned rather than a
    // new one.
    body(vm)
    return vm
}

inline fun <reified T : ViewModel> FragmentActivity.getViewModel(
    noinline factory: () -> T
): T = ViewModelProvider(this, object : ViewModelProvider.Factory {
    override fun <U : ViewModel> create(modelClass: Class<U>) = factory() as U
}).get(T::class.java)

inline fun <reified T : ViewModel> Fragment.withViewModel(
    noinline factory: () -> T,
    body: T.() -> Unit = {}
): T {
    // The scope is the fragment itself, not its host activity.
    val vm = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
        override fun <U : ViewModel> create(modelClass: Class<U>) = factory() as U
    }).get(T::class.java)

    body(vm)
    return vm
}

inline fun <reified T : ViewModel> Fragment.getViewModel(
    noinline factory: () -> T
): T = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
    override fun <U : ViewModel> create(modelClass: Class<U>) = factory() as U
}).get(T::class.java)
