/*
 * Binds a list of AppInfo to rows that show an icon, a name and a selection tick, and forwards
 * each row tap to one listener with its position and item. setData replaces the whole list and
 * redraws every row. The adapter never changes isSelect itself, so the listener must flip it and
 * notify the adapter for the tick to change.
 */
package com.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.apps.model.AppInfo
import com.mh.battery.sydcgj.R

/** The running apps on the cooling screen: icon, name, and a tick that shows isSelect. */
class AppListAdapter(private val context: Context) : RecyclerView.Adapter<AppListAdapter.Holder>() {
    /**
     * Public and mutable: edits made to it directly show only after a notify call.
     */
    val data = mutableListOf<AppInfo>()
    private var onItemClick: ((Int, AppInfo) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_icon)
        val name: TextView = view.findViewById(R.id.tv_name)
        val select: ImageView = view.findViewById(R.id.iv_select)
    }

    fun setData(list: List<AppInfo>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    /** Hears a tap on an app with its position. */
    fun setOnItemClick(listener: (Int, AppInfo) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.icon.setImageDrawable(item.icon)
        holder.name.text = item.appName
        holder.select.isSelected = item.isSelect
        // Reads adapterPosition at tap time, not the bound position, so a row that moved since
        // binding reports its current index.
        holder.itemView.setOnClickListener { onItemClick?.invoke(holder.adapterPosition, data[holder.adapterPosition]) }
    }
}
