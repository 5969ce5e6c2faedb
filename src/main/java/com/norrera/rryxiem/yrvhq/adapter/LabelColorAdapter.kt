/*
 * Shows each BillLabel's text on a background color picked by adapter position from a fixed
 * palette of six colors.
 */
package com.norrera.rryxiem.yrvhq.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norrera.bill.R
import com.norrera.rryxiem.billdetail.model.BillLabel

class LabelColorAdapter(mcontext: Context) :
    BaseQuickAdapter<BillLabel, BaseViewHolder>(R.layout.item_label_color) {

    private var mContext = mcontext
    /**
     * Indexed by adapter position, so only positions 0 to 5 have a color; for example, position 2
     * uses color_3.
     */
    private val colorIds = mutableListOf<Int>()

    init {
        colorIds.add(R.color.color_1)
        colorIds.add(R.color.color_2)
        colorIds.add(R.color.color_3)
        colorIds.add(R.color.color_4)
        colorIds.add(R.color.color_5)
        colorIds.add(R.color.color_6)
    }

    public override fun convert(holder: BaseViewHolder, item: BillLabel) {
        holder.setText(R.id.tv_label_content, item.labelContent)
        holder.setBackgroundColor(R.id.tv_label_content, mContext.resources.getColor(colorIds[holder.adapterPosition]))
    }
}
