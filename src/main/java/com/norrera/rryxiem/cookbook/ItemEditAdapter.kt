/*
 * Binds SelectableItem rows with editable name and count, styles each row by its selected flag and
 * writes typed text back into the item. Each bind points both EditTexts' tags at the current item,
 * adds one watcher per field, then fills the fields, so typing updates the item the row shows now.
 */
package com.norrera.rryxiem.cookbook

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norrera.rryxiem.R
import app.ui.home.model.SelectableItem

class ItemEditAdapter(mcontext: Context) :
    BaseQuickAdapter<SelectableItem, BaseViewHolder>(R.layout.item_edit) {

    init {
        addChildClickViewIds(R.id.cb_select, R.id.iv_delete)
    }

    /**
     * Selected items show item_valid_view, the valid_state colour and the normal kind image;
     * unselected items hide that view and use nowrite_state and the invalid image.
     */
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

        // The tag marks the item a view is bound to, so watchers left from earlier bindings write nothing
        nameView.tag = item
        countView.tag = item

        nameView.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The focus check limits writes to the view the user is typing in; the text is
                // trimmed first, so " 5 " is stored as "5".
                if(nameView.tag === item && nameView.hasFocus()) {
                    item.name = nameView.text.toString().trim()
                }
            }

        })

        countView.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if(countView.tag === item && countView.hasFocus()) {
                    // The count is kept as the trimmed string, with no check that it is numeric.
                    item.count = countView.text.toString().trim()
                }
            }

        })

        // These run after the tags are updated: otherwise an old watcher on a focused recycled
        // view would still match its own item and copy this item's text into it.
        nameView.setText(item.name)
        countView.setText(item.count)
    }
}
