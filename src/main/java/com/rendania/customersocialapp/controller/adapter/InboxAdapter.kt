/*
 * Lists notification entries as inbox rows, each showing a converted start date, a title and a
 * description. Each row's notification_screen value drives two parallel when blocks. One picks the
 * action button's label and the other picks the Activity that button opens, so a new screen code
 * must be added to both to get both a label and a destination. A close icon hands the row's
 * position to OnNotificationClickListener and logs an analytics event. The adapter itself never
 * changes list.
 */
package com.rendania.customersocialapp.controller.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AnalyticsConstants
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.NotificationDrawerActivity
import com.rendania.customersocialapp.controller.activity.info_updates.InfoUpdatesActivity
import com.rendania.customersocialapp.controller.activity.maintenance_tips.MaintenanceTipsActivity
import com.rendania.customersocialapp.controller.activity.maintenancecost.MaintenanceCostActivity
import com.rendania.customersocialapp.controller.activity.my_bookings.MyBookingActivity
import com.rendania.customersocialapp.controller.activity.profile.ProfileActivity
import com.rendania.customersocialapp.controller.activity.reminder.RemindersActivity
import com.rendania.customersocialapp.controller.activity.servicebooking.ServiceBookingActivity
import com.rendania.customersocialapp.controller.activity.servicebooking.ServiceBookingHistoryActivity
import com.rendania.customersocialapp.controller.activity.vehicle_registration.VehicleRegActivity
import com.rendania.customersocialapp.controller.activity.vehicledetails.VehicleDetailsActivity
import com.rendania.customersocialapp.controller.interfaces.OnNotificationClickListener
import com.rendania.customersocialapp.model.responses.notification.Data
import com.rendania.customersocialapp.utils.app_util.AppUtil

class InboxAdapter constructor(
        val context: Context, val list: List<Data>,
        val onClick: OnNotificationClickListener
) :
        RecyclerView.Adapter<InboxAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        holder.tv_date.setText(AppUtil.convertServerDate(list[position].notification_startDate))
        holder.tvTitle.setText(list[position].notification_title)
        holder.tvDescription.setText(list[position].notification_desc)

        // The click passes the position this row was bound at, and the analytics event is sent
        // only after the listener returns.
        holder.ivClose.setOnClickListener {
            onClick.onNotificationClick(position)

            AnalyticsConstants.trackAnalyticsClickEvent("Notification_Screen", "delete")
        }

        // Maps the screen code to the button text. The three feedback codes share the label
        // Feedback, and any code not listed yields an empty string.
        val tagValue: String = (when (list[position].notification_screen) {
            AppConstants.N_VEHICLE_REGISTRATION -> {
                "Add Vehicle"
            }
            AppConstants.N_SERVICE_BOOKING -> {
                "Book Service"
            }
            AppConstants.N_SERVICE_BOOKING_HISTORY -> {
                "My Booking"
            }
            AppConstants.N_MAINTENANCE_COST -> {
                "Maintenance Cost"
            }
            AppConstants.N_GENERIC_FEEDBACK -> {
                "Feedback"
            }
            AppConstants.N_PSF_FEEDBACK -> {
                "Feedback"
            }
            AppConstants.N_LAST_CONCERN -> {
                "Feedback"
            }
            AppConstants.N_SERVICE_HISTORY -> {
                "Service History"
            }
            AppConstants.N_VEHICLE_DETAILS -> {
                "Vehicle Details"
            }
            AppConstants.N_CUSTOMER_DETAILS -> {
                "Profile"
            }
            AppConstants.N_MAINTENANCE_TIPS -> {
                "Maintenance Tips"
            }
            AppConstants.N_REMINDER -> {
                "Reminder"
            }
            AppConstants.N_INFO_AND_UPDATES -> {
                "Info and Update"
            }
            else -> {
                ""
            }
        }).toString()

        // An empty label hides the button, so rows whose screen code has no mapping show no
        // action. The else branch restores visibility because a reused holder may have been hidden
        // by an earlier row.
        if (tagValue == "") {
            holder.tvBookService.visibility = View.GONE
        } else {
            holder.tvBookService.visibility = View.VISIBLE
            holder.tvBookService.setText(tagValue)
        }

        holder.tvBookService.setOnClickListener {
            // Resolves the same screen codes to Activities, and the three feedback codes all open
            // NotificationDrawerActivity. An unknown code returns without starting anything,
            // matching the hidden button. For example, a row with AppConstants.N_REMINDER shows
            // Reminder and opens RemindersActivity.
            val intent: Intent = (when (list[position].notification_screen) {
                AppConstants.N_VEHICLE_REGISTRATION -> {
                    Intent(context, VehicleRegActivity::class.java)
                }
                AppConstants.N_SERVICE_BOOKING -> {
                    Intent(context, ServiceBookingActivity::class.java)
                }
                AppConstants.N_SERVICE_BOOKING_HISTORY -> {
                    Intent(context, MyBookingActivity::class.java)
                }
                AppConstants.N_MAINTENANCE_COST -> {
                    Intent(context, MaintenanceCostActivity::class.java)
                }
                AppConstants.N_GENERIC_FEEDBACK -> {
                    Intent(context, NotificationDrawerActivity::class.java)
                }
                AppConstants.N_PSF_FEEDBACK -> {
                    Intent(context, NotificationDrawerActivity::class.java)
                }
                AppConstants.N_LAST_CONCERN -> {
                    Intent(context, NotificationDrawerActivity::class.java)
                }
                AppConstants.N_SERVICE_HISTORY -> {
                    Intent(context, ServiceBookingHistoryActivity::class.java)
                }
                AppConstants.N_VEHICLE_DETAILS -> {
                    Intent(context, VehicleDetailsActivity::class.java)
                }
                AppConstants.N_CUSTOMER_DETAILS -> {
                    Intent(context, ProfileActivity::class.java)
                }
                AppConstants.N_MAINTENANCE_TIPS -> {
                    Intent(context, MaintenanceTipsActivity::class.java)
                }
                AppConstants.N_REMINDER -> {
                    Intent(context, RemindersActivity::class.java)
                }
                AppConstants.N_INFO_AND_UPDATES -> {
                    Intent(context, InfoUpdatesActivity::class.java)
                }
                else -> return@setOnClickListener
            })
            // The Activity is started from the adapter's context with no extras, so the target
            // screen receives nothing identifying this notification.
            context.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params but leaves attaching it to RecyclerView.
        val v =
                LayoutInflater.from(context).inflate(R.layout.row_inbox, parent, false)
        return ViewHolder(v)
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not repeat findViewById
     * calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tv_date: TextView
        val ivClose: ImageView
        val tvTitle: TextView
        val tvDescription: TextView
        val relBooking: RelativeLayout
        val tvBookService: TextView

        init {
            tv_date = view.findViewById(R.id.tv_date)
            ivClose = view.findViewById(R.id.ivClose)
            tvTitle = view.findViewById(R.id.tvTitle)
            tvDescription = view.findViewById(R.id.tvDescription)
            relBooking = view.findViewById(R.id.relBooking)
            tvBookService = view.findViewById(R.id.tvBookService)
        }
    }
}
