/*
 * Drives a sectioned bill list. Header rows (item_head_bill) show a day's date, weekday and
 * non-zero income and expense totals. Content rows (item_daily_bill) show one bill entry: name,
 * optional tag, signed amount and category icon. Each entry sits in a SwipeRevealLayout that
 * reveals tv_delete. Clicks on tv_delete and on the row container go to the adapter's child-click
 * listener. A shared ViewBinderHelper keeps each row's swipe state across recycling.
 */
package com.norrera.rryxiem.yrvhq.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.norrera.bill.R
import com.norrera.rryxiem.billdetail.model.BillListItem
import app.bill.util.category.BillCategoryStore
import common.display.core.DisplayUtil
import java.math.BigDecimal

//每天的详细账单列表
class DailyBillAdapter(mcontext: Context, data: MutableList<BillListItem>) :
    BaseSectionQuickAdapter<BillListItem, BaseViewHolder>(
        R.layout.item_head_bill,
        R.layout.item_daily_bill,
        data
    ) {

    /**
     * Remembers each SwipeRevealLayout's open or closed state by key while views are recycled.
     */
    private var viewBinderHelper = ViewBinderHelper()
    private var mContext: Context = mcontext

    init {
        // Registers these views so BaseQuickAdapter forwards their clicks to the child-click
        // listener; unregistered views get no such callback.
        addChildClickViewIds(R.id.tv_delete)
        addChildClickViewIds(R.id.rl_item_month_bill)
        // When one row opens, any other open row closes.
        viewBinderHelper.setOpenOnlyOne(true)

    }

    /**
     * Binds content rows only; userAccountBook must be non-null, as it is asserted with !! below.
     */
    public override fun convert(holder: BaseViewHolder, item: BillListItem) {
        val userAccountBook = item.userAccountBook


        holder.getView<TextView>(R.id.tv_usualy_used_bill_address).text = userAccountBook?.billName
        val tv_usualy_used_tag = holder.getView<TextView>(R.id.tv_usualy_used_tag)
        val tv_label_content = holder.getView<TextView>(R.id.tv_label_content)
        // Both views are reset first because a recycled holder may still show the previous item's
        // tag. tv_label_content stays hidden, and the tag is shown only for a non-empty tagName.
        tv_usualy_used_tag.visibility = View.GONE
        tv_label_content.visibility = View.GONE
        if (!userAccountBook?.tagName.isNullOrEmpty()) {
            tv_usualy_used_tag.visibility = View.VISIBLE
            tv_usualy_used_tag.text = userAccountBook?.tagName
        }


        val tv_type_amount = holder.getView<TextView>(R.id.tv_bill_amount)
        // Entries whose billTypeName is "支出" get a leading "-". The BigDecimal is built from the
        // amount's string form, so its digits follow that string: "12.50" prints as "-12.50".
        if (userAccountBook!!.billTypeName == "支出") {
            tv_type_amount.text = "-" + BigDecimal(userAccountBook?.billAmount.toString())
        } else {
            tv_type_amount.text = BigDecimal(userAccountBook?.billAmount.toString()).toString()
        }
        val iv_bill_tag_pic = holder.getView<ImageView>(R.id.iv_bill_tag_pic)

        // The icon resource is looked up by bill name and loaded through Glide.
        Glide.with(context)
            .load(BillCategoryStore.getCategoryIconRes(userAccountBook.billName))
            .into(iv_bill_tag_pic)
        holder.setBackgroundColor(R.id.ll_bill_content, mContext.resources.getColor(R.color.red))
        val swipe = holder.getView<SwipeRevealLayout>(R.id.swipe_layout)
        // The cast requires the swipe layout's parent to be a LinearLayout. The width is the
        // screen width minus 48dp; for example, 1080 px minus a dp2px(48f) of 144 px gives 936 px.
        val layoutParams = swipe.layoutParams as LinearLayout.LayoutParams
        layoutParams.width =
            mContext.resources.displayMetrics.widthPixels - DisplayUtil.dp2px(48f)
        swipe.layoutParams = layoutParams
        // Keyed by the entry id, so the right open state is restored on rebind; entries sharing an
        // id share a state.
        viewBinderHelper.bind(swipe, userAccountBook.id.toString())
        swipe.setLockDrag(false)
    }

    /**
     * Each total is hidden when its string form is exactly "0.00", "0" or "0.0". Otherwise it is
     * shown only if the day has at least one entry in userAccountBooks. When neither branch
     * applies, the recycled view keeps its previous visibility.
     */
    public override fun convertHeader(helper: BaseViewHolder, item: BillListItem) {
        val dailyBillDetail = item.dailyBillDetail
        helper.getView<TextView>(R.id.tv_date_format).text = dailyBillDetail?.billDate
        helper.getView<TextView>(R.id.tv_week).text = dailyBillDetail?.weekFlag
        val tv_in = helper.getView<TextView>(R.id.tv_in)
        // For example, an incomeAmount of "15.00" with one entry shows "收入：15.00", while "0.000"
        // matches none of the zero forms.
        if (dailyBillDetail?.incomeAmount.toString() == "0.00" ||
            dailyBillDetail?.incomeAmount.toString() == "0" ||
            dailyBillDetail?.incomeAmount.toString() == "0.0"
        ) {
            tv_in.visibility = View.GONE
        } else if (dailyBillDetail!!.userAccountBooks != null && dailyBillDetail.userAccountBooks!!.size > 0) {
            tv_in.visibility = View.VISIBLE
            tv_in.text = "收入：" + dailyBillDetail.incomeAmount
        }

        val tv_out = helper.getView<TextView>(R.id.tv_out)
        // Same rule as income, with the "支出：" prefix.
        if (dailyBillDetail?.expenditureAmount.toString() == "0.00" ||
            dailyBillDetail?.expenditureAmount.toString() == "0" ||
            dailyBillDetail?.expenditureAmount.toString() == "0.0"
        ) {
            tv_out.visibility = View.GONE
        } else if (dailyBillDetail!!.userAccountBooks != null && dailyBillDetail.userAccountBooks!!.size > 0) {
            tv_out.visibility = View.VISIBLE
            tv_out.text = "支出：" + dailyBillDetail.expenditureAmount

        }
    }
}
