/*
 * Shows per-category statistics rows with the bill name, total amount and percentage, plus the
 * category icon. The icon is looked up from BillCategoryStore by billName and loaded with Glide.
 * The amout constructor argument is not kept as a property.
 */
package com.norrera.rryxiem.yrvhq.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norrera.bill.R
import com.norrera.rryxiem.billdetail.model.StatisticsResponse
import app.bill.util.category.BillCategoryStore

/**
 * Every item's billName must be non-null, since the icon lookup asserts it with !!.
 */
class TypeStatisticsAdapter(amout: String) :
    BaseQuickAdapter<StatisticsResponse.TypeStatisticsList, BaseViewHolder>(R.layout.item_type_statistics) {

    public override fun convert(holder: BaseViewHolder, item: StatisticsResponse.TypeStatisticsList) {

        holder.setText(R.id.tv_bill_name, item.billName)
            .setText(R.id.tv_bill_amount, item.totalAmount.toString())
        // Only the exact string "0.00%" is replaced by "0.01%".
        if (item.percentage == "0.00%") {
            holder.setText(R.id.tv_percentage, "0.01%")
        } else {
            holder.setText(R.id.tv_percentage, item.percentage.toString())
        }
        val imageView = holder.getView<ImageView>(R.id.iv_type_statistics)
        // context is the adapter's own, available once it is attached to a RecyclerView.
        Glide.with(context).load(BillCategoryStore.getCategoryIconRes(item.billName!!)).into(imageView)
    }

    //金额在此适配器中不使用
    fun setAmount(mamout: String) {
    }
}
