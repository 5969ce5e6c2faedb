/*
 * Binds BillCategory items to item_bill_icon cells, each showing the category icon and name. Every
 * cell's wrapper is resized to a quarter of the display width, read from the context passed in.
 */
package com.norrera.rryxiem.yrvhq.adapter

import android.content.Context
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norrera.bill.R
import com.norrera.rryxiem.billdetail.model.BillCategory

class BillIconAdapter(mcontext: Context) :
    BaseQuickAdapter<BillCategory, BaseViewHolder>(R.layout.item_bill_icon) {

    /**
     * Kept only to read display metrics when cells are bound.
     */
    private var mContext = mcontext

    public override fun convert(holder: BaseViewHolder, item: BillCategory) {

        val llWrap = holder.getView<LinearLayout>(R.id.ll_wrap)
        val layoutParams = llWrap.layoutParams
        val metrics = mContext.resources.displayMetrics
        // Integer division truncates, so a 1080 px wide screen gives 270 px and a 1082 px screen
        // also gives 270 px.
        layoutParams.width = metrics.widthPixels / 4
        llWrap.layoutParams = layoutParams

        holder.setImageResource(R.id.iv_bill_icon, item.billIcon)
        holder.setText(R.id.tv_bill_icon_name, item.billName)
    }
}
