/*
 * Lists tip lines, each either a bulleted normal-style line or an unbulleted italic one, chosen by
 * the typeList entry at the same position as its text in textList. The row count comes from
 * tipsMap, so both lists need at least tipsMap.size entries, or binding a row past their end
 * throws.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R

class TipsPointsAdapter(
    val context: Context,
    val tipsMap: HashMap<String, String>,
    val textList: ArrayList<String>,
    val typeList: ArrayList<String>
) :
    RecyclerView.Adapter<TipsPointsAdapter.ViewHolder>() {
    /**
     * Copies of tipsMap's values and keys, rebuilt each time onCreateViewHolder runs.
     */
    var valueList: ArrayList<String> = ArrayList()
    var keyList: ArrayList<String> = ArrayList()

    override fun getItemCount(): Int {
        return tipsMap.size;
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_tips.text = textList[position]
        // Both branches set bullet visibility and typeface, so a recycled row never keeps the
        // previous row's style. Any type other than "bullet" gets the italic form.
        if (typeList[position] == "bullet") {
            holder.v_bullet.visibility = View.VISIBLE
            holder.tv_tips.setTypeface(null, Typeface.NORMAL);
        }else{
            holder.v_bullet.visibility = View.GONE
            holder.tv_tips.setTypeface(null, Typeface.ITALIC);
        }



    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        //list for value
        valueList = ArrayList<String>(tipsMap.values)

        //list for key
        keyList = ArrayList<String>(tipsMap.keys)

        val view = LayoutInflater.from(context).inflate(R.layout.row_tips, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val v_bullet: View = view.findViewById(R.id.v_bullet)
        val tv_tips: TextView = view.findViewById(R.id.tv_tips)


    }


}
