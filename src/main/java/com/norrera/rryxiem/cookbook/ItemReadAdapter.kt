/*
 * Shows SelectableItem rows read-only, with the same selected and unselected styling as the
 * editable list but with disabled fields and no text watchers, so nothing reaches the item from
 * here. Only the kind image is registered for child clicks, which GroupAdapter uses to toggle
 * selection.
 */
package com.norrera.rryxiem.cookbook

import android.content.Context
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norrera.rryxiem.R
import app.ui.home.model.SelectableItem

class ItemReadAdapter(mcontext: Context) : BaseQuickAdapter<SelectableItem, BaseViewHolder>(R.layout.item_read) {

    init {
        addChildClickViewIds(R.id.item_kind_img)
    }

    override fun convert(holder: BaseViewHolder, item: SelectableItem) {
        if (item.selected) {
            holder.setGone(R.id.item_valid_view, false)
            holder.setTextColor(R.id.item_name, context.getColor(R.color.valid_state))
            holder.setTextColor(R.id.item_count, context.getColor(R.color.valid_state))
            holder.setImageResource(R.id.item_kind_img, R.mipmap.item_normal_img)
        } else {
            holder.setGone(R.id.item_valid_view, true)
            holder.setTextColor(R.id.item_name, context.getColor(R.color.nowrite_state))
            holder.setTextColor(R.id.item_count, context.getColor(R.color.nowrite_state))
            holder.setImageResource(R.id.item_kind_img, R.mipmap.item_invalid_img)
        }

        val nameView = holder.getView<EditText>(R.id.item_name)
        val countView = holder.getView<EditText>(R.id.item_count)

        // Disabling the EditTexts keeps them display-only, so they cannot take input.
        nameView.isEnabled = false
        countView.isEnabled = false

        nameView.setText(item.name)
        countView.setText(item.count)
    }
}
