/*
 * Callback for Boolean results that ignores every value passed in.
 */
package net.obvorio.app.android.uix.ui.optimize

internal object EmptyBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {

    }

}
