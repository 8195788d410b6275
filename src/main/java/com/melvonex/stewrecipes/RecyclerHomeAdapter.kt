/*
 * Shows the ItemHomeData list as two row kinds: getItemViewType marks entries whose source is "-"
 * as ads, onCreateViewHolder inflates row_home_ad or row_home_item for that type, and
 * onBindViewHolder fills only item rows, with qsource as the name and source as the image url. Ad
 * rows get no binding, so their layout alone decides what they show.
 */
package com.melvonex.stewrecipes

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

//home grid: recipe items and ad slots (source "-")
class RecyclerHomeAdapter(val context: Context, val activity: Activity, val list: ArrayList<ItemHomeData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val TYPE_ITEM = 0
    val TYPE_AD = 1

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recipeImageview: ImageView = itemView.findViewById(R.id.recipeImageview)
        val recipenameTextview: TextView = itemView.findViewById(R.id.recipenameTextview)
    }

    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemViewType(position: Int): Int {
        /**
         * E.g. in a free user's list with "-" at position 4, that position gets row_home_ad.
         */
        return if (list.get(position).source == "-") TYPE_AD else TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == TYPE_AD) AdViewHolder(inflater.inflate(R.layout.row_home_ad, parent, false))
        else ItemViewHolder(inflater.inflate(R.layout.row_home_item, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemViewHolder) {
            val item = list.get(position)
            holder.recipenameTextview.text = item.qsource
            // An empty source clears the view, so a recycled row drops the previous recipe's
            // picture.
            if (item.source != "") Glide.with(context).load(item.source).centerCrop().into(holder.recipeImageview)
            else Glide.with(context).clear(holder.recipeImageview)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
