package com.picker.lib.entity.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/** One cell of the picker's grid: a gallery image (type 1, its file path in url) or the camera tile (type 2). */
class ImageBean(val url: String, val type: Int) : MultiItemEntity {
    /**
     * Follows the constructor's type, which picks the layout the adapter registered for 1 or 2.
     */
    override val itemType: Int
        get() = type
}
