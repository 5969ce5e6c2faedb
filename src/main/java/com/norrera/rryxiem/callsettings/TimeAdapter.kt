/*
 * Binds each TimeItem to a row that shows its seconds count with a fixed suffix. The selected row
 * gets the filled check icon, the accent text colour and the checked background; every other row
 * gets the outline icon, grey text and the plain background.
 */
package com.norrera.rryxiem.callsettings

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.mh.battery.sydcgj.R

import common.data.core.model.TimeItem

internal class TimeAdapter :
    BaseQuickAdapter<TimeItem, BaseViewHolder>(R.layout.activity_call_setting_item) {
    /**
     * Both branches set the icon, the text colour and the background, so a recycled row never
     * keeps the previous item's selected look.
     */
    override fun convert(holder: BaseViewHolder, item: TimeItem) {
        holder.setText(R.id.tv_time, item.time.toString() + "s后")
        if (item.isSelected) {
            holder.setImageResource(R.id.iv_check, R.drawable.ic_baseline_check_circle_24)
            holder.setTextColor(R.id.tv_time, context.resources.getColor(R.color.colorAccent))
            holder.setBackgroundResource(
                R.id.rl_text_bg,
                R.drawable.call_setting_item_bg_check
            )
        } else {
            holder.setImageResource(
                R.id.iv_check,
                R.drawable.ic_baseline_check_circle_outline_24
            )
            holder.setTextColor(R.id.tv_time, Color.parseColor("#666666"))
            holder.setBackgroundResource(R.id.rl_text_bg, R.drawable.call_setting_item_bg)
        }
    }
}
