/*
 * Shows per-tag statistics rows with the tag name, total amount and percentage. The image
 * background is taken by position from backgroundColors.
 */
package com.norrera.rryxiem.yrvhq.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norrera.bill.R
import com.norrera.rryxiem.billdetail.model.StatisticsResponse

/**
 * A protected constructor, so instances come only from subclasses.
 */
class TagStatisticsAdapter protected constructor() :
    BaseQuickAdapter<StatisticsResponse.TagStatisticsList, BaseViewHolder>(R.layout.item_type_statistics, null) {

    /**
     * Must be assigned before the first bind, since it is lateinit. It holds drawable resource ids
     * used with setBackgroundResource, one per adapter position.
     */
    lateinit var backgroundColors: List<Int>//标签图片ID集合

    public override fun convert(holder: BaseViewHolder, item: StatisticsResponse.TagStatisticsList) {
        holder.setText(R.id.tv_bill_name, item.tagName)
            .setText(R.id.tv_bill_amount, item.totalAmount.toString())
        // Only the exact string "0.00%" is replaced by "0.01%"; every other percentage is shown as
        // given.
        if (item.percentage == "0.00%") {
            holder.setText(R.id.tv_percentage, "0.01%")
        } else {
            holder.setText(R.id.tv_percentage, item.percentage.toString())

        }
        holder.setBackgroundResource(
            R.id.iv_type_statistics
            , backgroundColors[holder.adapterPosition]
        )
    }

}
