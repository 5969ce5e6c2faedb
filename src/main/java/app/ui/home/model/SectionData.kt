/*
 * Holds one coded, titled section and its list of selectable items.
 */
package app.ui.home.model

class SectionData(
    var code: Int = 0,
    var title: String? = "",
    var subtitle: String? = "",
    var items: MutableList<SelectableItem>? = null
)
