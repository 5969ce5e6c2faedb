/*
 * A named option with a count kept as text and a selected flag.
 */
package app.ui.home.model

class SelectableItem(
    var name: String = "",
    var count: String = "",
    var selected: Boolean = false,
)
