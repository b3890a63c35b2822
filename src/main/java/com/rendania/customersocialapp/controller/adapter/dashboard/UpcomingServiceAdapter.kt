/*
 * Renders each upcoming booking as a row in a RecyclerView and wires the row's cancel, edit, call
 * and reminder actions. onCreateViewHolder inflates the row layout, and ViewHolder caches its
 * child views along with the call icon's original drawable. onBindViewHolder fills the text and
 * resets every visibility and icon on each bind, because holders are reused between rows. Cancel
 * asks for confirmation first and then reports the row position to onCLick, while edit reports it
 * straight to onEditBookingListener. Calling and the dialog cast context to Activity, so the
 * adapter needs an Activity context.
 */
package com.rendania.customersocialapp.controller.adapter.dashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.controller.activity.reminder.SetReminderActivity
import com.rendania.customersocialapp.controller.interfaces.OnEditBookingListener
import com.rendania.customersocialapp.controller.interfaces.RecyclerViewItemClickListener
import com.rendania.customersocialapp.model.responses.my_booking.BookingRecord
import com.rendania.customersocialapp.utils.app_util.AppUtil

class UpcomingServiceAdapter(val context: Context, val upcoming_booking: List<BookingRecord>, val onCLick:RecyclerViewItemClickListener,val onEditBookingListener: OnEditBookingListener) : RecyclerView.Adapter<UpcomingServiceAdapter.ViewHolder>(){

    override fun getItemCount(): Int {
        return upcoming_booking.size
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        holder.tv_booking_date.text = AppUtil.convertServerDate(upcoming_booking.get(i).sr_info.sr_booking_date)
        holder.tv_service_type.text = upcoming_booking.get(i).sr_info.service_type
        holder.tv_sr_number.text = upcoming_booking.get(i).sr_info.sr_number
        holder.tv_org_name.text = upcoming_booking.get(i).div_common_name

        holder.tv_web_app.text = upcoming_booking.get(i).sr_info.sr_source
        // Reset to the default look first, because a recycled holder may still have the hidden
        // views of a cancelled row it showed before.
        holder.ivEdit.visibility = View.VISIBLE
        holder.ll_right_container.visibility = View.VISIBLE
        holder.tv_status.visibility = View.GONE
        holder.tv_booking_time.visibility = View.VISIBLE
        holder.tv_booking_time.text = AppUtil.convertBookingTime(upcoming_booking.get(i).sr_info.sr_booking_date)

        // The match ignores case, so "cancel" or "CANCEL" also hides the actions. INVISIBLE keeps
        // the edit icon's space in the layout, while GONE removes the right container entirely.
        if(upcoming_booking.get(i).sr_info.sr_status.equals("Cancel",true)){
            holder.ivEdit.visibility = View.INVISIBLE
            holder.ll_right_container.visibility = View.GONE
        }

        // Example with current_km "1200": when msv_flag is "Y", the text is "1200 km | MSV"
        // whatever pickup_drop holds. When pickup_drop is "Pickup", it is "1200 km | Pickup". When
        // pickup_drop is "" or "Not Required", it is "1200 km ".
        if(upcoming_booking.get(i).sr_info.msv_flag.equals("Y")){
            holder.tv_km_n_status.text= upcoming_booking.get(i).sr_info.current_km+" km | MSV"
        }else if(upcoming_booking.get(i).sr_info.pickup_drop.equals("Not Required") || upcoming_booking.get(i).sr_info.pickup_drop.equals("")){
            holder.tv_km_n_status.text= upcoming_booking.get(i).sr_info.current_km+" km "
        }else{
            holder.tv_km_n_status.text= upcoming_booking.get(i).sr_info.current_km+" km | "+upcoming_booking.get(i).sr_info.pickup_drop
        }

        // An empty number shows the disabled icon. Otherwise the drawable captured when the holder
        // was created is put back, undoing a disabled icon left over from a previous row.
        if(upcoming_booking.get(i).dealer_info.div_phnum_sms.equals("")){
            holder.iv_call.setImageResource(R.drawable.ic_call_disabled)
        }else{
            holder.iv_call.setImageDrawable(holder.iv_call_default)
        }

        // Each listener captures i, the position at bind time, and is replaced on every bind.
        holder.tv_cancel.setOnClickListener {

            showCancelDialogue(holder.tv_cancel,i)
        }

        holder.ivEdit.setOnClickListener {
            onEditBookingListener.onEditBookingClick(i)
        }

        holder.iv_call.setOnClickListener {
            // The click checks the number again, so tapping the disabled icon does nothing.
            if(!upcoming_booking.get(i).dealer_info.div_phnum_sms.equals("")){
                AppUtil.callingIntent(context as Activity,upcoming_booking.get(i).dealer_info.div_phnum_sms)
            }
        }

        holder.tv_set_reminders.setOnClickListener {
            // The reminder screen opens with no extras, so it receives nothing about this booking.
            val intent = Intent(context, SetReminderActivity::class.java)
            this@UpcomingServiceAdapter.context?.startActivity(intent)
        }
    }

    /**
     * Reuses the alert_delete_document layout as a cancel confirmation: it hides tvDocName and
     * relabels the message and both buttons.
     */
    private fun showCancelDialogue(view: TextView, i: Int) {

        val builder = AlertDialog.Builder(context)
        // lateinit lets the button listeners refer to the dialog before it exists. It is assigned
        // just before show, so it is initialized before any click can happen.
        lateinit var exitDialog: AlertDialog

        // this is set the view from XML inside AlertDialog
        val alertCustomdialog =
            (context as Activity).layoutInflater.inflate(R.layout.alert_delete_document, null)

        // allow cancel of AlertDialog on click of back button and outside touch
        builder.setView(alertCustomdialog)
        builder.setCancelable(true)

        val body = alertCustomdialog.findViewById<View>(R.id.tvDocName) as TextView
        body.visibility = View.GONE

        val title = alertCustomdialog.findViewById<View>(R.id.tvMsg) as TextView
        title.text = "Are you sure you want to cancel this booking ?"

        val message = alertCustomdialog.findViewById<View>(R.id.tvDelete) as TextView
        message.text = "Yes, cancel"
        message.setOnClickListener {
           // Confirming passes the cancel TextView and the position to onCLick. The adapter itself
           // neither removes the row nor changes the list.
           onCLick.onItemClick(view,i)
            exitDialog.dismiss()
        }

        val remind = alertCustomdialog.findViewById<View>(R.id.tvCancel) as TextView
        remind.text = "No"
        remind.setOnClickListener {
            exitDialog.dismiss()
        }
        //creating alertDialog and showing it
        exitDialog = builder.create()
        exitDialog.show()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var v=LayoutInflater.from(context).inflate(R.layout.row_upcoming_service, parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(view : View ) : RecyclerView.ViewHolder(view){

        val tv_cancel=itemView.findViewById<TextView>(R.id.tv_cancel)
        val tv_booking_date=itemView.findViewById<TextView>(R.id.tv_booking_date)
        val tv_service_type=itemView.findViewById<TextView>(R.id.tv_service_type)
        val tv_sr_number=itemView.findViewById<TextView>(R.id.tv_sr_number)
        val tv_org_name=itemView.findViewById<TextView>(R.id.tv_org_name)
        val tv_km_n_status=itemView.findViewById<TextView>(R.id.tv_km_n_status)
        val rl_bottom_container=itemView.findViewById<RelativeLayout>(R.id.rl_bottom_container)
        val ivEdit=itemView.findViewById<ImageView>(R.id.ivEdit)
        val tv_web_app=itemView.findViewById<TextView>(R.id.tv_web_app)
        val tv_status=itemView.findViewById<TextView>(R.id.tv_status)
        val tv_booking_time=itemView.findViewById<TextView>(R.id.tv_booking_time)
        val iv_call=itemView.findViewById<ImageView>(R.id.iv_call)
        /**
         * Read once, right after the view is found and before any bind calls setImageResource, so
         * it holds the layout's own call icon.
         */
        val iv_call_default=iv_call.drawable
        val tv_set_reminders=itemView.findViewById<TextView>(R.id.tv_set_reminders)
        val ll_right_container=itemView.findViewById<LinearLayout>(R.id.ll_right_container)
    }
}
