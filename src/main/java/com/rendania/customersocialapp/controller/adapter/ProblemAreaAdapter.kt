/*
 * Shows problem areas as selectable tiles, each with a label, a Glide-loaded image and an optional
 * count badge, with one tile selected at a time. Selection is stored in each ProblemModel's
 * isChecked flag. On bind, that flag becomes a selected or unselected border and a bold or book
 * typeface. A tap clears the highlight on every layout in rootLayout, highlights the tapped tile,
 * moves isChecked to its item and reports the view and position to recyclerViewItemClickListener.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.ProblemModel

class ProblemAreaAdapter(val items: ArrayList<ProblemModel>,
                          val context: Context,
                          var isShowMore : Boolean,
                          var recyclerViewItemClickListener: RecyclerViewItemClickListener) : RecyclerView.Adapter<ProblemAreaAdapter.ViewHolder>() {


    /**
     * Collects the icon container of each bound holder, one entry per bind, so a tap can clear the
     * highlight on every tile at once.
     */
    var rootLayout = ArrayList<LinearLayout>()

    private val typefaceBook: Typeface?   = ResourcesCompat.getFont(context, R.font.uni_book)
    private val typefaceBold: Typeface?   = ResourcesCompat.getFont(context, R.font.uni_bold)

    override fun getItemCount(): Int {
        // Unless isShowMore is true, at most the first four items are shown: seven items give 4
        // and three give 3.
        return if (isShowMore) items.size else{
            if (items.size > 4) 4 else items.size
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvProblemType.text   = items[position].problem_area
        rootLayout.add(holder.lin_icon)

        if (items[position].isChecked){
            holder.lin_icon.background = ContextCompat.getDrawable(context, R.drawable.rounded_border_selection)
            holder.tvProblemType.typeface   = typefaceBold
        }else{
            holder.lin_icon.background = ContextCompat.getDrawable(context, R.drawable.rounded_border_unselection)
            holder.tvProblemType.typeface   = typefaceBook
        }

        // The badge appears only for a positive count; zero hides it.
        if (items[position].count > 0){
            holder.rlCount.visibility=View.VISIBLE
            holder.tvnoticount.text = "${items[position].count}"
        }else{
            holder.rlCount.visibility=View.GONE
        }

        // Loading through the application context keeps the Glide request from being tied to an
        // Activity lifecycle.
        Glide.with(context.applicationContext).load(items[position].img_path).into(holder.ivProblemPic)

        holder.lin_cell.setOnClickListener {

            rootLayout.forEach {
                it.background = ContextCompat.getDrawable(context, R.drawable.rounded_border_unselection)
            }

            holder.lin_icon.background = ContextCompat.getDrawable(context, R.drawable.rounded_border_selection)

            // Every item is cleared, including any beyond the first four that are not displayed,
            // so exactly one item stays checked afterwards.
            items.forEach {
                it.isChecked = false
            }

            items[position].isChecked  = true
            recyclerViewItemClickListener.onItemClick(it,position)
    }
    }

    override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.problem_area_item,parent,false))
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvProblemType: TextView = view.findViewById(R.id.tv_problem_type)
        val lin_icon: LinearLayout = view.findViewById(R.id.lin_icon)
        /**
         * lin_cell is looked up by the same id as lin_icon, so taps land on the icon container.
         */
        val lin_cell: LinearLayout = view.findViewById(R.id.lin_icon)
        val ivProblemPic: ImageView = view.findViewById(R.id.iv_problem_pic)
        val rlCount     : RelativeLayout    = view.findViewById(R.id.rl_count)
        val tvnoticount : TextView          = view.findViewById(R.id.tv_noti_count)
    }

}
