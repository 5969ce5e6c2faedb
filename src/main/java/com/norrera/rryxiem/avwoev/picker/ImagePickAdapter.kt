/*
 * Binds ImageBean items to a grid with two cell layouts: type 1 for a gallery image and type 2 for
 * the camera tile. Selection is a set of adapter positions, not items. setSelected and
 * clearSelection change the set, and convert reads it to show or hide the check mark. Neither
 * method refreshes rows, so a change shows once the row is bound again.
 */
package com.norrera.rryxiem.avwoev.picker

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mh.battery.sydcgj.R
import com.picker.lib.entity.bean.ImageBean

/** The picker's grid: the camera tile and the gallery images; a selected position shows a check mark. */
class ImagePickAdapter(private val activity: Activity, data: MutableList<ImageBean>, pickType: Int) :
    BaseMultiItemQuickAdapter<ImageBean, BaseViewHolder>(data) {
    /**
     * Holds positions, so after items move the marks stay with the old positions.
     */
    private val selected = mutableSetOf<Int>()

    init {
        addItemType(1, R.layout.item_pick_image)
        addItemType(2, R.layout.item_pick_camera)
        // Taps on the image and on the preview icon go to the child-click listener, not the
        // item-click listener.
        addChildClickViewIds(R.id.item_image_pick, R.id.iv_preview)
    }

    fun clearSelection() = selected.clear()

    fun setSelected(position: Int, isSelected: Boolean) {
        if (isSelected) selected.add(position) else selected.remove(position)
    }

    /** A photo just taken, marked like a pick. */
    fun setCameraSelected(position: Int, isSelected: Boolean) = setSelected(position, isSelected)

    override fun convert(holder: BaseViewHolder, item: ImageBean) {
        // The camera tile has no image or check mark to bind.
        if (item.itemType != 1) return
        Glide.with(activity).load(item.url).into(holder.getView<ImageView>(R.id.item_image_pick))
        // Hidden unless this row's position is in selected: after setSelected(3, true), the cell
        // at position 3 shows its check.
        holder.setGone(R.id.tv_pick_check, holder.layoutPosition !in selected)
    }
}
