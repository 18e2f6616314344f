/*
 * Returns false when the input is the exact text "null", is blank, or contains any of a fixed set
 * of punctuation and symbol characters, and true otherwise.
 */
package net.obvorio.app.android.uix.util.ext

object CharacterHelper {


    /**
     * Branches are tried top to bottom and the first match returns false, so true comes only from
     * the else branch. For example, "ab_c" returns true because underscore is not listed, while
     * "a.b" and the empty string return false.
     */
    fun checkCharacters(input: String): Boolean {

        return when {
            // This is an exact, case-sensitive comparison, so "NULL" or "nullable" are not caught
            // here.
            input == "null" -> {
                false
            }
            input == " " -> {
                false
            }
            input.isBlank() -> {
                false
            }
            input.contains("?") -> {
                false
            }
            input.contains("&") -> {
                false
            }
            input.contains("-") -> {
                false
            }
            input.contains("#") -> {
                false
            }
            input.contains("+") -> {
                false
            }
            input.contains("/") -> {
                false
            }
            input.contains(",") -> {
                false
            }
            input.contains("(") -> {
                false
            }
            input.contains(")") -> {
                false
            }
            input.contains("!") -> {
                false
            }
            input.contains("=") -> {
                false
            }
            input.contains("<") -> {
                false
            }
            input.contains(">") -> {
                false
            }
            input.contains("%") -> {
                false
            }
            input.contains("$") -> {
                false
            }
            input.contains("|") -> {
                false
            }
            input.contains("~") -> {
                false
            }
            input.contains("*") -> {
                false
            }
            input.contains("'") -> {
                false
            }
            input.contains(":") -> {
                false
            }
            input.contains(".") -> {
                false
            }
            input.contains("₺") -> {
                false
            }
            input.contains(";") -> {
                false
            }
            else -> {
                true
            }
        }
    }

}
