/*
 * Shows one feedback question per row with a radio group of answer options, and stores the chosen
 * option's text into feedbackRating at the same index as the question. Binding sets the question
 * text, then restores the saved answer with the listener detached, then attaches a listener that
 * writes later choices back. Both lists are read at the same position, so feedbackRating needs an
 * entry for every index of items.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.api.api_body.feedback.FeedbackRating
import com.rendania.customersocialapp.model.responses.feedback.QuestionSet

class FeedbackRatingAdapter(val items: List<QuestionSet>, val context: Context, var feedbackRating : ArrayList<FeedbackRating>) : RecyclerView.Adapter<FeedbackRatingAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        // Question 9 is optional, all others get a red required marker
        if(items[i].ques_id != 9){
            // The question text is parsed as HTML together with the appended red asterisk, and
            // flag 0 selects the legacy HTML mode.
            holder.tvQuestion.text = HtmlCompat.fromHtml(items[i].question+"<font color=red> *</font>", 0)
        }else{
            // The optional question is set as plain text, so no HTML in it is parsed.
            holder.tvQuestion.text = items[i].question
        }

        // Reset the reused group and restore this question's saved answer before listening again
        holder.rgOptions.setOnCheckedChangeListener(null)
        holder.rgOptions.clearCheck()
        for (j in 0 until holder.rgOptions.childCount) {
            val option = holder.rgOptions.getChildAt(j) as? RadioButton ?: continue
            // Answers are matched by the option's visible text, so if optionSelected matches no
            // option the group stays cleared.
            if (option.text.toString() == feedbackRating.get(i).optionSelected) {
                option.isChecked = true
            }
        }

        holder.rgOptions.setOnCheckedChangeListener { radioGroup, checkedId ->
            val radioButton = radioGroup.findViewById<View>(checkedId) as RadioButton
            // The listener captures the bound index i, so a rebound holder gets a fresh listener
            // that writes to its new question's entry.
            feedbackRating.get(i).optionSelected = radioButton.text.toString()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.row_feedback_rating, viewGroup, false)
        return ViewHolder(v)
    }
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val tvQuestion: TextView = view.findViewById<TextView>(R.id.tv_question)
        val rgOptions: RadioGroup = view.findViewById<RadioGroup>(R.id.rg_options)
    }
}
