/*
 * Holds the analytics vocabulary and the helpers that log it to Firebase. Screen and button names
 * are public constants, while bundle keys are private, so callers supply only values and each
 * helper decides which key a value lands under. Every helper except trackAPI uses the caller's
 * screen_name as the Firebase event name and puts btn_name under one key fixed by that helper.
 * trackAPI instead always logs a failed_api event built from a shortened URL and an error code.
 * Each call builds a fresh Bundle and reads App.mFirebaseAnalytics at call time, so calls share no
 * state and need no set order.
 */
package com.rendania.customersocialapp.common

import android.os.Bundle

import com.rendania.customersocialapp.App

/**
 * All members live in the companion object, so callers use them as AnalyticsConstants.NAME without
 * an instance.
 */
class AnalyticsConstants {
    companion object {
        /**
         * The PROPERTY_* strings are bundle keys for user details. Only trackAnalyticsLoginEvent
         * and trackAnalyticsEventWithDetails write them; mobile and region are written by the
         * second alone.
         */
        const val PROPERTY_MOBILE = "mobile"
        const val PROPERTY_REGION = "region"
        const val PROPERTY_OS_TYPE = "osType"
        /**
         * Written as the osType value by the login and details trackers, whatever the caller
         * passes.
         */
        const val PROPERTY_OS_TYPE_VALUE = "android"
        /**
         * The logged key is exactly this value, spelling included, so anything reading the logged
         * data must match it character for character.
         */
        const val PROPERTY_USERNAME = "usename"

        /**
         * button_clicked is shared by trackAnalyticsClickEvent, trackAnalyticsLoginEvent and
         * trackAnalyticsEventWithDetails. Each of the other keys below belongs to exactly one
         * tracker.
         */
        private const val ANALYTICS_KEY_BUTTON_CLICKED = "button_clicked"
        private const val ANALYTICS_KEY_API_NAME= "api_name"
        private const val ANALYTICS_KEY_ERROR_CODE = "error_code"
        private const val ANALYTICS_KEY_SERVICE_BOOKING_TYPE = "service_booking_type"
        private const val ANALYTICS_KEY_COST_CAL_SERVICE_TYPE = "cost_calculator_service_type"
        private const val ANALYTICS_KEY_FEEDBACK_RELATED_TO = "feedback_related_to"
        private const val ANALYTICS_KEY_MY_BOOKING_TYPE = "my_booking_type"
        private const val ANALYTICS_KEY_NOTIFICATION_TYPE = "notification_type"
        /**
         * Unlike the keys above, this is used as an event name: trackAPI logs every failed call
         * under it, with api_name and error_code as parameters.
         */
        private const val ANALYTICS_KEY_FAILED_API = "failed_api"

        //Screen Names

        //Login Screen
        const val ANALYTICS_SCREEN_LOGIN = "Login_Screen"
        /**
         * EVENT_* strings fit the btn_name argument, which is stored as a bundle value.
         * ANALYTICS_SCREEN_* strings fit screen_name, which becomes the event name itself.
         */
        const val EVENT_LOGIN = "login"

        //Signup Screen
        const val ANALYTICS_SCREEN_SIGN_UP = "Signup_Screen"
        const val EVENT_SIGN_UP = "sign_up"



        //Forgot Id or Forgot Password
        const val ANALYTICS_SCREEN_FORGOT_ID_PASS = "Forgot_id_Screen"
        const val EVENT_FORGOT_USER_ID = "forgot_user_id"
        const val EVENT_FORGOT_PASSWORD = "forgot_password"



        //Vehicle Registration
        const val ANALYTICS_SCREEN_VEHICLE_REGISTRATION_SCREEN = "VehicleRegistration_Screen"                // Analytics
        const val EVENT_VEHICLE_REGISTRATION = "vehicle_registration"
        const val EVENT_USER_NAME_HINT = "user_name_hint"
        const val EVENT_LETS_GET_STARTED = "lets_get_started"


        //Change Number and Email
        const val EVENT_CHANGE_ID = "change_id"

        //Dashboard
        const val ANALYTICS_SCREEN_DASHBOARD = "Dashboard_Screen"                     // Analytics
        const val EVENT_NOTIFICATION_DETAILS = "notification_details"
        const val EVENT_SEARCH_DEALER = "search_dealer"
        const val EVENT_RSA_CALL = "rsa_call"
        /**
         * Same value as EVENT_SERVICE_BOOKING_CLICK's neighbour EVENT_BOOK_SERVICE only if case is
         * ignored; this one is all lower case, so the two are logged as different values.
         */
        const val EVENT_COST_BOOK_SERVICE = "book_service"
        const val EVENT_REGIONAL_OFFICE_CALL = "regional_office_call"
        const val EVENT_VEH_REG_MANUAL_NEED_HELP = "veh_reg_userManual"
        const val EVENT_DASHBOARD_ADD_VEHICLE = "dashboard_add_vehicle"
        const val EVENT_DASHBOARD_AMC = "dashboard_amc"
        const val EVENT_DASHBOARD_MY_BOOKINGS = "dashboard_my_bookings"
        const val EVENT_DASHBOARD_RSA = "dashboard_rsa"
        const val EVENT_DASHBOARD_COST_CALCULATOR = "dashboard_cost_calculator"
        const val EVENT_DASHBOARD_FEEDBACK = "dashboard_feedback"
        const val EVENT_DASHBOARD_MAINTENANCE_TIPS = "dashboard_maintenance_tips"
        const val EVENT_DASHBOARD_NOTIFICATION = "dashboard_notification"
        const val EVENT_DASHBOARD_CALL_LAST_JC = "dashboard_call_last_jc"
        const val EVENT_DASHBOARD_BOOK_SERVICE = "dashboard_book_service"
        const val EVENT_DASHBOARD_MAINTENANCE_COST = "dashboard_maintenance_cost"
        const val EVENT_DASHBOARD_VEHICLE_DETAILS = "dashboard_vehicel_details"
        const val EVENT_DASHBOARD_SERVICE_HISTORY = "dashboard_service_history"
        const val EVENT_DASHBOARD_DUE_REMINDERS = "dashboard_due_reminders"
        const val EVENT_DASHBOARD_CAR_NEXT = "dashboard_car_next"
        const val EVENT_DASHBOARD_CAR_PREVIOUS = "dashboard_car_previous"
        const val EVENT_DASHBOARD_BOOK_DUE_SERVICE = "dashboard_book_due_service"
        const val EVENT_DASHBOARD_REMINDERS = "dashboard_reminders"
        /**
         * Differs from EVENT_COST_BOOK_SERVICE only by the capital S ("book_Service" against
         * "book_service"), and logged values are compared exactly, so they count separately.
         */
        const val EVENT_BOOK_SERVICE = "book_Service"
        const val EVENT_VehicleFinder = "Vehicle_finder"


        //cost calculator screen
        const val ANALYTICS_SCREEN_COST_CALCULATOR = "Cost_Calculator_Screen"
        const val EVENT_COST_CAL_FREE_SERVICE = "free_service"
        const val EVENT_COST_CAL_PAID_SERVICE = "paid_service"

        // cost_calculator
        const val EVENT_RSA_SHARE = "share_your_current_location"

        const val EVENT_COST_CAL_RESET = "reset"
        const val EVENT_COST_CAL_ADD_MORE_REPAIRS = "add_more_repairs"
        const val EVENT_COST_CAL_RUNNING_REPAIR = "running_repairs"
        const val EVENT_COST_CAL_EMAIL = "email"
        const val EVENT_EDIT_REMINDER = "edit_reminder"

        //More Screen
        const val ANALYTICS_SCREEN_MORE = "More_Screen"

        const val EVENT_NOTIFICATION_TYPE_INFORMATION = "information"
        const val EVENT_NOTIFICATION_TYPE_INBOX = "inbox"
        const val EVENT_SET_REMINDER = "set_reminder"
        const val EVENT_CALL_HELP_DESK = "call_help_desk"
        const val EVENT_CONTACT_US = "contact_us"
        const val EVENT_SUBMIT = "submit"
        const val EVENT_LOGOUT = "logout"

        // Dashboard
        const val EVENT_TABBAR_SERVICE_CENTER = "tabbar_service center"
        /**
         * This value and EVENT_TABBAR_SERVICE_CENTER contain a space, and it is stored exactly as
         * written since no helper here rewrites values.
         */
        const val EVENT_TABBAR_MY_CAR = "tabbar_my car"
        const val EVENT_TABBAR_FEEDBACK = "tabbar_feedback"
        const val EVENT_TABBAR_MORE = "tabbar_more"



        // More
        const val EVENT_TABBAR_APRECIATION = "tabbar_appreciation"
        /**
         * ANALYTICS_SCREEN_NOTIFICATION_DRAWER below pairs with this as the screen_name when the
         * drawer's close button is tracked through trackAnalyticsClickEvent.
         */
        const val EVENT_NOTIFICATION_DRAWER_CLOSE = "notification_drawer_close"
        const val ANALYTICS_SCREEN_NOTIFICATION_DRAWER = "Notification_Drawer_Screen"


        //setReminders screen
        const val ANALYTICS_SCREEN_REMINDERS = "Reminders_Screen"
        const val EVENT_DELETE_REMINDER = "delete_reminder"

        //notifications
        const val ANALYTICS_SCREEN_NOTIFICATION_SCREEN = "Notification_Screen"
        /**
         * A bare "delete" carries no screen of its own, so logged data can place it only through
         * the event name the caller passes as screen_name.
         */
        const val EVENT_NOTIFICATION_DELETE = "delete"
        const val EVENT_NOTIFICATION_SEE_ALL = "see_all_notificaion"


        // Road Assistance
        const val ANALYTICS_SCREEN_RSA = "RoadSide_Assistance_Screen"
        const val EVENT_REG_HELP_EMAIL = "help_email"
        const val EVENT_REG_HELP_CALL = "help_call"
        /**
         * Same value as EVENT_SUBMIT, so the two can be told apart only by the screen_name they
         * are logged under.
         */
        const val EVENT_RSA_SUBMIT = "submit"
        const val EVENT_RSA_CHANGE = "change"
        const val EVENT_RSA_SUBMIT_CALL = "submit_and_call"

        // Maintenance tips
        const val ANALYTICS_SCREEN_MAINTENANCE_TIPS = "Maintenance_Tips_screen"
        const val EVENT_MAINTENANCE_TIPS = "maintenance_tips"


        // My Bookings
        const val ANALYTICS_SCREEN_MY_BOOKINGS = "My_Booking_Screen"
        const val EVENT_MY_BOOKING_UPCOMING = "upcoming_booking"
        const val EVENT_MY_BOOKING_PAST = "past_booking"
        const val EVENT_MY_BOOKING_CANCEL = "my_booking_cancel"
        const val EVENT_MY_BOOKING_CALL = "my_booking_call"
        const val EVENT_MY_BOOKING_FILTER = "my_booking_filter"
        const val EVENT_MY_BOOKING_EDIT = "my_booking_edit"
        const val EVENT_MY_BOOKING_SET_REMINDER = "my_booking_set_reminder"


        // Service centre
        const val ANALYTICS_SCREEN_SERVICE_CENTRE = "Service_Center_Screen"
        const val EVENT_SHARE_DEALER = "share_dealer"
        const val EVENT_CALL_DEALER = "call_dealer"
        const val EVENT_ADD_PREFERRED_DEALER = "favourite_dealer"
        const val EVENT_OPEN_PREFERRED_DEALER = "open_favourite_dealer"
        const val EVENT_NAVIGATE_DEALER = "share_dealer_details"


        // Service Booking
        const val ANALYTICS_SCREEN_SERVICE_BOOKINGS  = "Service_Booking_Screen"
        /**
         * These four values all and favourites, recent and preferred go into service_booking_type
         * when passed to trackAnalyticsServiceBookingEvent, not into button_clicked.
         */
        const val EVENT_SERVICE_BOOKING_ALL = "all"
        const val EVENT_SERVICE_BOOKING_FAV = "favourites"
        const val EVENT_SERVICE_BOOKING_RECENT = "recent"
        const val EVENT_SERVICE_BOOKING_PREFERRED = "preferred"
        const val EVENT_SERVICE_BOOKING_CLICK  = "service_booking_click"
        const val EVENT_SERVICE_BOOKING_CALL = "service_booking_call"
        const val EVENT_SERVICE_BOOKING_ADD_PROBLEM = "add_problem"
        const val EVENT_SERVICE_BOOKING_CEC = "cost_estimate_calculator"


        // Feedback
        const val ANALYTICS_SCREEN_FEEDBACK = "Feedback_Screen"
        const val EVENT_POST_SERVICE_FEEDBACK = "post_service"
        const val EVENT_LAST_CONCERN_FEEDBACK = "last_concern"
        const val EVENT_QUERY_FEEDBACK_EMAIL = "query_email"
        const val EVENT_QUERY_FEEDBACK_CALL = "query_call"
        const val EVENT_GENERIC_FEEDBACK = "generic_feedback"
        const val EVENT_DOCUMENT = "documents"


        // Document
        const val ANALYTICS_SCREEN_DOCUMENT = "Document_screen"
        const val EVENT_USER_MANUAL_DOWNLOAD = "download_userManual"

        // Information and update
        const val ANALYTICS_SCREEN_INFO_UPDATE = "Info_Update_Screen"
        const val EVENT_INFO_UPDATES = "info_and_updates"

        // My Profile
        const val ANALYTICS_SCREEN_PROFILE = "My_Profile_Screen"
        const val EVENT_MY_PROFILE = "my_profile"

        // Product information
        const val ANALYTICS_SCREEN_PRODUCT_INFO = "Product_Info_screen"
        const val EVENT_PRODUCT_INFO = "product_info"
        const val EVENT_PRODUCT_INFO_DOWNLOAD = "download_pdf"
        const val EVENT_PRODUCT_INFO_VISIT_WEBSITE = "visit_website"

        //Terms & conditions
        const val ANALYTICS_SCREEN_TERMS_CONDITION = "Terms_Condition_screen"
        const val EVENT_TERMS_CONDITIONS = "terms_conditions"


        //get end point of url
        private fun getURL(url: String): String {
            return if (url.contains("customer-app")) {
                url.replace("https://dev.api.example/api/customer-app/", "")
            } else {
                url.replace("https://dev.api.example/api/", "")
            }

        }

        // Track failed APIs
        fun trackAPI(apiURL: String, errorCode: String) {

            //bundle
            val mBundle = Bundle()
            // The error code is stored as the caller gives it, with no parsing, beside the
            // shortened endpoint.
            mBundle.putString(ANALYTICS_KEY_API_NAME, getURL(apiURL))
            mBundle.putString(ANALYTICS_KEY_ERROR_CODE, errorCode)

            // Log event to firebase
            App.mFirebaseAnalytics.logEvent(ANALYTICS_KEY_FAILED_API, mBundle)
        }

        // Track Click event
        fun trackAnalyticsClickEvent(screen_name: String, btn_name: String) {
            //bundle
            val mBundle = Bundle()
            // One event per screen_name can thus collect many different button values under the
            // single button_clicked key.
            mBundle.putString(ANALYTICS_KEY_BUTTON_CLICKED, btn_name)

            // Log event to firebase
            App.mFirebaseAnalytics.logEvent(screen_name, mBundle)
        }

        // Track Service type in cost calculator screen
        fun trackAnalyticsCostCalEvent(
                screen_name: String,
                btn_name: String
        ) {
            //bundle
            val mBundle = Bundle()
            // Same shape as the click tracker, but the value goes under
            // cost_calculator_service_type, so it never mixes with button_clicked values.
            mBundle.putString(ANALYTICS_KEY_COST_CAL_SERVICE_TYPE, btn_name)

            // Log event to firebase
            App.mFirebaseAnalytics.logEvent(screen_name, mBundle)
        }


        // Track feedback related to
        fun trackAnalyticsFeedbackEvent(
            screen_name: String,
            btn_name: String

        ) {
            //bundle
            val mBundle = Bundle()
            // The value is stored under feedback_related_to, e.g. EVENT_POST_SERVICE_FEEDBACK or
            // EVENT_GENERIC_FEEDBACK passed as btn_name.
            mBundle.putString(ANALYTICS_KEY_FEEDBACK_RELATED_TO, btn_name)

            // Log event to firebase
            App.mFirebaseAnalytics.logEvent(screen_name, mBundle)
        }

        // Track my booking type
        fun trackAnalyticsMyBookingEvent(
            screen_name: String,
            btn_name: String
        ) {
            //bundle
            val mBundle = Bundle()
            // The value is stored under my_booking_type, separate from button_clicked; upcoming
            // and past booking values fit here.
            mBundle.putString(ANALYTICS_KEY_MY_BOOKING_TYPE, btn_name)

            // Log event to firebase
            App.mFirebaseAnalytics.logEvent(screen_name, mBundle)
        }

        // Track notification type
        fun trackAnalyticsNotificatinType(
                screen_name: String,
                btn_name: String
        ) {
            //bundle
            val mBundle = Bundle()
            // The value is stored under notification_type, e.g.
            // EVENT_NOTIFICATION_TYPE_INFORMATION or EVENT_NOTIFICATION_TYPE_INBOX passed as
            // btn_name.
            mBundle.putString(ANALYTICS_KEY_NOTIFICATION_TYPE, btn_name)

            // Log event to firebase
            App.mFirebaseAnalytics.logEvent(screen_name, mBundle)
        }



        // Track login event for username
        fun trackAnalyticsLoginEvent(
                screen_name: String,
                btn_name: String,
                username: String
        ) {
            //bundle
            val mBundle = Bundle()
            // Three keys are written: the button value under button_clicked, the username under
            // the key "usename", and osType fixed to "android".
            mBundle.putString(ANALYTICS_KEY_BUTTON_CLICKED, btn_name)
            mBundle.putString(PROPERTY_USERNAME, username)
            mBundle.putString(PROPERTY_OS_TYPE , PROPERTY_OS_TYPE_VALUE)

            // Log event to firebase
            App.mFirebaseAnalytics.logEvent(screen_name, mBundle)
        }

        // Track event with username,mobile,region
        fun trackAnalyticsEventWithDetails(
                screen_name: String,
                btn_name: String,
                username: String,
                mobile: String,
                region: String
        ) {
            //bundle
            val mBundle = Bundle()
            // Same keys as the login tracker plus mobile and region. Each argument is stored as
            // given, with no checks on format or length.
            mBundle.putString(ANALYTICS_KEY_BUTTON_CLICKED, btn_name)
            mBundle.putString(PROPERTY_USERNAME, username)
            mBundle.putString(PROPERTY_MOBILE, mobile)
            mBundle.putString(PROPERTY_REGION, region)
            mBundle.putString(PROPERTY_OS_TYPE , PROPERTY_OS_TYPE_VALUE)

            // Log event to firebase
            App.mFirebaseAnalytics.logEvent(screen_name, mBundle)
        }

        /**
         * Track service booking type
         */
        fun trackAnalyticsServiceBookingEvent(
            screen_name: String,
            btn_name: String

        ) {
            //bundle
            val mBundle = Bundle()
            // The value goes under service_booking_type, so tab values such as all or recent stay
            // apart from button_clicked data.
            mBundle.putString(ANALYTICS_KEY_SERVICE_BOOKING_TYPE, btn_name)

            // Log event to firebase
            App.mFirebaseAnalytics.logEvent(screen_name, mBundle)
        }

    }
}
