/*
 * Receives Firebase Cloud Messaging pushes and turns them into system notifications that open an
 * app screen when tapped. onMessageReceived splits on the payload. A message with data is shown
 * only if it names a screen under KEY_N_SCREEN, and sendNotification maps that value to an
 * activity. A message with no data but a notification part goes to showMessageNotification, which
 * opens DashboardActivity. Both paths post with notification id 0, so a new push replaces
 * whichever notification from this service is still showing; new registration tokens are handed to
 * sendRegistrationToServer.
 */
package com.rendania.customersocialapp.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.activity.DashboardActivity
import com.rendania.customersocialapp.controller.activity.NotificationDrawerActivity
import com.rendania.customersocialapp.controller.activity.feedback.RaiseConcernActivity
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

class MyFirebaseMessagingService : FirebaseMessagingService() {


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The data map decides the path even when a notification part is also present, and data
        // without a screen entry produces no notification at all.
        if (remoteMessage.getData().size > 0) {
            var screen=remoteMessage.getData().get(AppConstants.KEY_N_SCREEN)
            if (screen != null) {
                // Title and body are taken from the notification part, not the data map; the data
                // map supplies only the target screen.
                sendNotification(remoteMessage.getNotification()!!.getBody()!!,remoteMessage.getNotification()!!.getTitle()!!,screen)

            }
        } else {
            // Pure notification messages carry no screen key, so they get the generic dashboard
            // notification.
            if (remoteMessage.getNotification() != null) {
                var title = remoteMessage.getNotification()!!.getTitle()!!
                var message = remoteMessage.getNotification()!!.getBody()!!
                showMessageNotification(title, message)
            }
        }
    }

    override fun onNewToken(token: String) {
        sendRegistrationToServer(token)
    }

    private fun handleNow() {}

    private fun sendRegistrationToServer(token: String?) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private fun sendNotification(messageBody: String,title: String,screen: String) {
        val intent = Intent(this, NotificationDrawerActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The target is chosen by exact string comparison against the AppConstants screen values;
        // for example N_REMINDER opens RemindersActivity, and any unknown value falls through to
        // NotificationDrawerActivity.
        var getintent: Intent

        if (screen== AppConstants.N_VEHICLE_REGISTRATION)
            getintent=Intent(this,VehicleRegActivity::class.java)
        else if(screen== AppConstants.N_SERVICE_BOOKING)
            getintent=Intent(this,ServiceBookingActivity::class.java)
        else if(screen== AppConstants.N_SERVICE_BOOKING_HISTORY)
            getintent=Intent(this,MyBookingActivity::class.java)
        else if(screen== AppConstants.N_MAINTENANCE_COST)
            getintent=Intent(this,MaintenanceCostActivity::class.java)
        else if(screen== AppConstants.N_COMPLAINT_REGISTRATION)
            getintent=Intent(this,RaiseConcernActivity::class.java)
        else if(screen== AppConstants.N_GENERIC_FEEDBACK) {
            // Four screen values (generic feedback, PSF feedback, last concern, dealer locator)
            // are routed to DashboardActivity in a new task with CLEAR_TOP, and the same screen
            // value is passed on as an extra under KEY_N_SCREEN.
            getintent = Intent(this, DashboardActivity::class.java)
            getintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            getintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            getintent.putExtra(AppConstants.KEY_N_SCREEN, AppConstants.N_GENERIC_FEEDBACK)
        } else if(screen== AppConstants.N_PSF_FEEDBACK) {
            getintent = Intent(this, DashboardActivity::class.java)
            getintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            getintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            getintent.putExtra(AppConstants.KEY_N_SCREEN, AppConstants.N_PSF_FEEDBACK)
        } else if(screen== AppConstants.N_LAST_CONCERN) {
            getintent = Intent(this, DashboardActivity::class.java)
            getintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            getintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            getintent.putExtra(AppConstants.KEY_N_SCREEN, AppConstants.N_LAST_CONCERN)
        }
        else if(screen== AppConstants.N_SERVICE_HISTORY)
            getintent=Intent(this,ServiceBookingHistoryActivity::class.java)
        else if(screen== AppConstants.N_VEHICLE_DETAILS)
            getintent=Intent(this, VehicleDetailsActivity::class.java)
        else if(screen== AppConstants.N_DEALER_LOCATOR) {
            getintent = Intent(this, DashboardActivity::class.java)
            getintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            getintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            getintent.putExtra(AppConstants.KEY_N_SCREEN, AppConstants.N_DEALER_LOCATOR)
        }
        else if(screen== AppConstants.N_CUSTOMER_DETAILS)
            getintent=Intent(this,ProfileActivity::class.java)
        else if(screen== AppConstants.N_MAINTENANCE_TIPS)
            getintent=Intent(this,MaintenanceTipsActivity::class.java)
        else if(screen== AppConstants.N_REMINDER)
            getintent=Intent(this,RemindersActivity::class.java)
        else if(screen== AppConstants.N_INFO_AND_UPDATES)
            getintent=Intent(this,InfoUpdatesActivity::class.java)
        else
            getintent=Intent(this, NotificationDrawerActivity::class.java)
        val pendingIntent: PendingIntent
        // Android 12 (S) and later require a mutability flag on each PendingIntent, so
        // FLAG_IMMUTABLE is used there; older versions get FLAG_ONE_SHOT, so the tap intent fires
        // once. Request code 0 with FLAG_UPDATE_CURRENT means pushes aimed at the same activity
        // reuse one PendingIntent and overwrite its extras with the newest ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            pendingIntent = PendingIntent.getActivity(this, 0,
                getintent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        else  pendingIntent = PendingIntent.getActivity(this, 0,
            getintent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT)

        // Read once from a string resource so the builder and the channel created below use the
        // same id.
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setContentTitle(title)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second channel, so this
            // runs on every push without piling up channels.
            val channel = NotificationChannel(
                channelId,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }
        // With a fixed id of 0, this notification replaces the previous one instead of stacking
        // beside it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }
    private fun showMessageNotification(title: String, message: String) {
        // CLEAR_TOP closes any activities sitting above an existing DashboardActivity in the task
        // before it is shown.
        val intent = Intent(this, DashboardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_IMMUTABLE is used on all versions here, without the update or one-shot flags that
        // sendNotification adds.
        val activity = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)

        // The builder's channel id must stay equal to the id used for the channel created below,
        // or the notification is posted to a channel that was never created.
        val notificationBuilder = NotificationCompat.Builder(this, "Message Notification")
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setContentIntent(activity)

        val id = "Message Notification"
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                id,
                "Channel human readable title",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }
        // This uses the same id 0 as sendNotification, so a plain message and a screen-targeted
        // one replace each other.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

    companion object {
        private const val TAG = "MyFirebaseMsgService"
    }

}
