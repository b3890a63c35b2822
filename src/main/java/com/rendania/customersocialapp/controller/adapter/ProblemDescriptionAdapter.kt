/*
 * Shows a checklist of problem descriptions in which each row has a check box and a comment field
 * that is visible only while the row is checked. Check box clicks are passed with the row position
 * to OnCheckBoxListener, and the adapter only reflects items[position].isChecked on the next bind.
 * Comment edits are written straight into the shared items list and also reported to
 * OnCommentTextListener.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.interfaces.OnCheckBoxListener
import com.rendania.customersocialapp.controller.interfaces.OnCommentTextListener
import com.rendania.customersocialapp.model.ProblemDescriptionModel
import com.rendania.customersocialapp.utils.app_util.AppUtil

import java.util.ArrayList

class ProblemDescriptionAdapter(
    val items: ArrayList<ProblemDescriptionModel>,
    val context: Context,
    val onCheckBoxListener: OnCheckBoxListener,
    val onCommentTextListener: OnCommentTextListener
) : RecyclerView.Adapter<ProblemDescriptionAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Rebinds a recycled row from the model. The position is stored in the check box and edit text
     * tags, so the click handler reads the row it belongs to when it fires.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_problem_description.text = AppUtil.toTitleCase(items[position].problem_desc)
        holder.ch_selected.isChecked = items[position].isChecked
        holder.ch_selected.tag = position
        holder.et_addComment.tag = position
        if (items[position].isChecked) {
            holder.lin_comment.visibility = View.VISIBLE
        } else {
            holder.lin_comment.visibility = View.GONE
            // Unchecking discards the comment. For example, an item checked with the comment
            // "noisy" and then unchecked comes back with an empty comment when it is checked
            // again.
            items[position].commnet = ""
        }
        // setText fires the text watcher below, which writes the same text back into items and
        // reports it to onCommentTextListener.
        holder.et_addComment.setText(items[position].commnet)
        holder.ch_selected.setOnClickListener { view ->
            val position = view?.tag as Int
            onCheckBoxListener.onCheckBoxSelection(view, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ProblemDescriptionAdapter.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.problem_description_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_problem_description: TextView
        val ch_selected: CheckBox
        val lin_comment: LinearLayout
        var et_addComment: EditText

        init {
            tv_problem_description = view.findViewById(R.id.tv_problem_description)
            ch_selected = view.findViewById(R.id.ch_selected)
            lin_comment = view.findViewById(R.id.lin_comment)
            et_addComment = view.findViewById(R.id.et_addComment)

            // The watcher is added once per holder, not once per bind, so listeners do not stack.
            // It finds its row through adapterPosition each time the text changes.
            et_addComment.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {

                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    items[adapterPosition].commnet = et_addComment.text.toString()

                    onCommentTextListener.onCommentTextChange(
                        adapterPosition,
                        et_addComment.text.toString()
                    )
                }
            })

        }
    }


}
