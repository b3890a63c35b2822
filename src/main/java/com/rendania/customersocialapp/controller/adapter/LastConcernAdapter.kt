/*
 * Lists past concerns with their date, service center and concern number, and opens other screens
 * from taps. A tap on a row opens ViewConcernActivity. A tap on the edit icon opens
 * EditConcernActivity only when the concern's is_complaint_edit is "Y", and otherwise shows a
 * dialog saying the concern can no longer be edited. Both screens receive the LastConcern item and
 * the selectedVehicle string as extras. The dialog is built on the hosting Activity.
 */
package com.rendania.customersocialapp.controller.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.feedback.EditConcernActivity
import com.rendania.customersocialapp.controller.activity.feedback.ViewConcernActivity
import com.rendania.customersocialapp.model.responses.feedback.LastConcern
import com.rendania.customersocialapp.utils.app_util.AppUtil

import java.util.ArrayList

class LastConcernAdapter(
    val items: ArrayList<LastConcern>,
    val context: Activity,
    var selectedVehicle:String) :
    RecyclerView.Adapter<LastConcernAdapter.ViewHolder>() {



    /**
     * Most views are nullable, so a row layout without one of them still binds. ivEdit and
     * root_layout are non-null because click listeners are attached to them.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvConcernDate: TextView? = view.findViewById(R.id.tvConcernDate)
        val ivEdit: ImageView = view.findViewById(R.id.ivEdit)
        val tvCardetails: TextView? = view.findViewById(R.id.tvCardetails)
        val tvServiceCenter: TextView? = view.findViewById(R.id.tvServiceCenter)
        val tvConcernNo: TextView? = view.findViewById(R.id.tvConcernNo)
        val root_layout: LinearLayout = view.findViewById(R.id.root_layout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvConcernDate?.let {
            holder.tvConcernDate.text =
                AppUtil.convertServerDate(  items[position].created_dt)
        }

        holder.tvCardetails?.let {

            holder.tvCardetails.text = selectedVehicle
        }

        // The vehicle text is set and then the view is hidden, so selectedVehicle does not show in
        // the row. It still reaches both screens as an extra.
        holder.tvCardetails?.let {

            holder.tvCardetails.visibility = View.GONE
        }


        holder.tvServiceCenter?.let {

            holder.tvServiceCenter.text = items[position].div_common_name
        }

        holder.tvConcernNo?.let {

            holder.tvConcernNo.text = items[position].concern_number
        }

        holder.ivEdit.setOnClickListener {

            // Any value other than exactly "Y", including null, leads to the dialog instead of the
            // edit screen.
            if (items[position].is_complaint_edit == "Y") {
                var intent  = Intent(context, EditConcernActivity::class.java)
                // The whole LastConcern goes in as an extra, so it must be a type that
                // Intent.putExtra accepts, such as Parcelable or Serializable.
                intent.putExtra(AppConstants.INTENT_LAST_CONCERN,items[position])
                intent.putExtra(AppConstants.INTENT_LAST_CONCERN_VEHICLE,selectedVehicle)
                context.startActivity(intent)
            } else {
                showUpdateDialog(context)
            }
        }


        holder.root_layout.setOnClickListener {


            var intent  = Intent(context, ViewConcernActivity::class.java)
            intent.putExtra(AppConstants.INTENT_LAST_CONCERN,items[position])
            intent.putExtra(AppConstants.INTENT_LAST_CONCERN_VEHICLE,selectedVehicle)
            context.startActivity(intent)


        }



    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.row_last_concern, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Builds a dialog that cannot be cancelled from the alert_reg_no_hint layout, hides its image
     * and fills the heading, body and button with fixed text. Only the Okay button closes it.
     */
    private fun showUpdateDialog(activity: Activity) {
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(activity)

        val inflater = activity.layoutInflater
        val dialogView = inflater.inflate(R.layout.alert_reg_no_hint, null)

        dialogBuilder.setView(dialogView)
        dialogBuilder.setCancelable(false)

        val iv_hint_image = dialogView.findViewById<ImageView>(R.id.iv_hint_image)
        iv_hint_image.visibility = View.GONE

        val hint_tv_heading = dialogView.findViewById<TextView>(R.id.hint_tv_heading)
        val hint_tv_text = dialogView.findViewById<TextView>(R.id.hint_tv_text)

        hint_tv_heading.text = "Sorry you cannot edit this concern anymore."


        // Tapping the span calls AppUtil.emailIntent. updateDrawState gives the span the
        // colorAccent color with no underline instead of the default link style.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                view.invalidate();
                AppUtil.emailIntent(activity,"customercare@brands.example")

            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(activity, R.color.colorAccent)
                ds.isUnderlineText = false
                // set to false to remove underline
            }
        }

        val sb = SpannableStringBuilder("For any modification for this concern, please write to " +
                "customercare@brands.example mentioning this concern ID")
        // Offsets 55 to 82 cover exactly the 27-character address after "please write to ", so
        // only the address is clickable. Any change to the message text means recomputing these
        // offsets.
        sb.setSpan(clickableSpan, 55, 82, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        // ClickableSpan only receives taps when LinkMovementMethod is set. The transparent
        // highlight hides the press color.
        hint_tv_text.movementMethod = LinkMovementMethod.getInstance()
        hint_tv_text.text = sb
        hint_tv_text.highlightColor = Color.TRANSPARENT

        val tv_got_it = dialogView.findViewById<TextView>(R.id.tv_got_it)
        tv_got_it.text = "Okay"

        val alert = dialogBuilder.create()
        alert.show()
        // The listener is attached after create() because it needs the created dialog in order to
        // dismiss it.
        tv_got_it.setOnClickListener {
            if (alert.isShowing)
                alert.dismiss()
        }


    }

}
