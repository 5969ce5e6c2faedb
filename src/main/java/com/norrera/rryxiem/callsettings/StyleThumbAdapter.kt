/*
 * Shows each ThumbItem's image in a single row layout and turns a selection marker on or off from
 * its isSelected flag.
 */
package com.norrera.rryxiem.callsettings

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mh.battery.sydcgj.R
import shared.feature.core.model.ThumbItem

class StyleThumbAdapter : BaseQuickAdapter<ThumbItem, BaseViewHolder>(R.layout.layout_cookbook_thumb_item) {
    override fun convert(helper: BaseViewHolder, item: ThumbItem) {
        helper.setImageResource(R.id.iv_pic, item.imageRes)
        // Both branches set the marker's visibility, so a recycled row never keeps the previous
        // item's marker.
        if (item.isSelected) {
            helper.setVisible(R.id.iv_select, true)
        } else {
            helper.setVisible(R.id.iv_select, false)
        }
    }
}
