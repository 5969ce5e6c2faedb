/*
 * True for a null or zero-length sequence; blank text counts as non-empty.
 */
package common.util.core

object StringUtil {
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
