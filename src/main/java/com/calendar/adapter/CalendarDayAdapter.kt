package com.calendar.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mh.battery.sydcgj.R
import common.tools.util.CalendarDataHolder

/** The cells of the charge-record month: -1 is a blank before the 1st; healthy-charge days are marked. */
class CalendarDayAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_calendar_day) {
    private val healthyDays = CalendarDataHolder.getHealthyChargeDays()

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setText(R.id.tv_day, if (item == -1) "" else item.toString())
        // Set on every bind because holders are reused; otherwise a recycled cell would keep the
        // previous mark.
        holder.itemView.isSelected = item in healthyDays
    }
}
