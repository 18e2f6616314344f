package net.obvorio.app.android

import android.content.Context

/**
 * The dark mode choice, kept with the app's other preferences.
 */
class SharedPref(context: Context) {
    private val preferences =
        context.getSharedPreferences("com.wireless.obvorio.ambeentmini.preferences", Context.MODE_PRIVATE)

    fun setDarkModeState(state: Boolean) {
        preferences.edit().putBoolean("dark_mode", state).apply()
    }

    fun loadDarkModeState(): Boolean = preferences.getBoolean("dark_mode", false)
}
