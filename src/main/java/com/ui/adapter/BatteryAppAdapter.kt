package com.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.mh.battery.sydcgj.R

/** The icons of the apps a power-drain scan goes through, in a grid. */
class BatteryAppAdapter(private val context: Context) : RecyclerView.Adapter<BatteryAppAdapter.Holder>() {
    /**
     * Empty until setData, so the grid starts with no cells.
     */
    private var icons: List<Drawable> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_icon)
    }

    /** Shows this list; icons added to it later show after notifyDataSetChanged(). */
    fun setData(icons: MutableList<Drawable>) {
        // No copy is made: the adapter and the caller share one list, so change it only on the
        // main thread, where RecyclerView reads it.
        this.icons = icons
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_battery_app, parent, false))

    override fun getItemCount() = icons.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.icon.setImageDrawable(icons[position])
    }
}
