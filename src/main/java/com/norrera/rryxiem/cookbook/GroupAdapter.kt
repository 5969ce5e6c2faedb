/*
 * Shows each SectionData as a row with its subtitle, its labelled title and a nested list of its
 * items, each row getting a fresh ItemReadAdapter. A tap on an item's kind image in a nested list
 * reaches onItemClick, which flips that item's selected flag inside the block given to
 * requestPermission and then redraws that nested list.
 */
package com.norrera.rryxiem.cookbook

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norrera.rryxiem.R
import app.common.ext.requestPermission
import app.ui.home.model.SectionData
import app.ui.home.model.SelectableItem

class GroupAdapter(mcontext: Context) : BaseQuickAdapter<SectionData, BaseViewHolder>(R.layout.item_group) {

    /**
     * Set from the constructor argument; onItemClick casts it to Activity, so the adapter must be
     * built with an Activity context.
     */
    lateinit var mContext: Context

    /**
     * Replaced on every convert call, so it refers only to the adapter of the row bound last.
     */
    var nestedAdapter: ItemReadAdapter? = null

    init {
        mContext = mcontext
        addChildClickViewIds(R.id.iv_edit, R.id.iv_delete)
    }

    fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        requestPermission(mContext as Activity) {
            (adapter.getItem(position) as SelectableItem).let {
                it.selected = !it.selected
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: SectionData) {
        holder.setText(R.id.group_count, item.subtitle)
        holder.setText(R.id.group_time, "时间：${item.title}")

        holder.getView<RecyclerView>(R.id.group_items_list).layoutManager = LinearLayoutManager(mContext)

        nestedAdapter = ItemReadAdapter(mContext)
        holder.getView<RecyclerView>(R.id.group_items_list).adapter = nestedAdapter
        nestedAdapter?.setList(item.items)
        nestedAdapter?.setOnItemChildClickListener(::onItemClick)

    }
}
