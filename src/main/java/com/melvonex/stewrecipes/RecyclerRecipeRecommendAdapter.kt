/*
 * Binds ItemHomePersonal entries to row_recipe_recommend rows, with one view type only: each row
 * shows qsource as the recipe name and loads source through Glide, center-cropped into the image
 * view.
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

//horizontal list of recommended recipes
class RecyclerRecipeRecommendAdapter(val context: Context, val activity: Activity, val list: ArrayList<ItemHomePersonal>) : RecyclerView.Adapter<RecyclerRecipeRecommendAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val recipeImageview: ImageView = itemView.findViewById(R.id.recipeImageview)
        val recipenameTextview: TextView = itemView.findViewById(R.id.recipenameTextview)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_recipe_recommend, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list.get(position)
        holder.recipenameTextview.text = item.qsource
        // For an empty source the view is cleared instead, which also cancels any load still
        // pending for it, so a reused holder does not show the picture of the entry it held
        // before.
        if (item.source != "") Glide.with(context).load(item.source).centerCrop().into(holder.recipeImageview)
        else Glide.with(context).clear(holder.recipeImageview)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
