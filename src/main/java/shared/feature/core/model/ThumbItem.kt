package shared.feature.core.model

/** A picture to choose in a grid: its id, its image and whether it is chosen. */
class ThumbItem(val id: Int, val imageRes: Int, var isSelected: Boolean)
