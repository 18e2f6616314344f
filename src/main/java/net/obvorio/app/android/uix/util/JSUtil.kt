/*
 * Builds javascript: URL strings that act on one page element found by id, ready to load into a
 * WebView.
 */
package net.obvorio.app.android.uix.util

object JSUtil {
    fun clickById(id: String): String {
        return getScript(getElementById(id) + ".click();")
    }

    fun setValue(id: String, value: String): String {
        // Escape the value so it stays inside the single-quoted JS string literal
        val escaped = value.replace("\\", "\\\\").replace("'", "\\'")
        // Backslashes are doubled before quotes are escaped, so it's becomes it\'s without the new
        // backslash being doubled.
        return getScript(getElementById(id) + ".value = '" + escaped + "'")
    }

    fun setSelectedIndex(id: String, index: Int): String {
        return getScript(getElementById(id) + ".selectedIndex = " + index)
    }

    fun enable(id: String): String {
        return getScript(getElementById(id) + ".disabled = " + false)
    }

    /**
     * E.g. "x.click();" gives "javascript:{x.click();};".
     */
    fun getScript(stmt: String): String {
        return "javascript:{$stmt};"
    }

    private fun getElementById(id: String): String {
        return "document.getElementById($id)"
    }
}
