/*
 * Gathers the fixed values that screens and services share, so each key, format, code and rule is
 * written once and nothing here changes at run time. Several groups are meant to be used together:
 * the server formats parse backend values and the display formats show them, the booking hours are
 * written in the server time format, and the N_ values are read under KEY_N_SCREEN.
 */
package com.rendania.customersocialapp.common

/**
 * App-wide constants: intent keys, document tags, date and time formats, booking hours, HTTP
 * codes that HttpErrorUtil tells apart, the push-message screen keys and the input rules.
 */
class AppConstants {
    /**
     * Every member is a compile-time constant, read as AppConstants.NAME without creating the
     * class.
     */
    companion object {
        const val SPLASH_TIME_OUT = 2000
        const val FORCE_UPDATE_KEY = "force-update-key"
        const val HELP_DESK_NUMBER = "1800000000"
        const val RSA_HELP_DESK_NUMBER = "1800000000"
        const val ALL_YEARS = "All Years"
        const val CONCERN_CHART_LIMIT = 500
        const val REQUEST_RUNNING_REPAIR = 1001

        // folders under the app's external files folder
        const val rootDirName = "/MyDocuments"
        /**
         * Both folder names begin with a slash, so appending one to a folder path string adds one
         * path segment.
         */
        const val manualDirName = "/Manuals"

        // date and time formats
        const val SERVER_DATE_FORMAT = "MM/dd/yyyy"
        const val SERVER_TIME_FORMAT = "HH:mm:ss"
        const val SERVER_DATETIME_FORMAT = "MM/dd/yyyy HH:mm:ss"
        /**
         * Unlike SERVER_DATE_FORMAT, which puts the month first, this pattern puts the year first,
         * so each date string must be parsed with its own pattern; HH in the server formats is a
         * 24-hour hour.
         */
        const val HOLIDAY_DATE_FORMAT = "yyyy-MM-dd"
        const val DISPLAY_DATE_FORMAT = "dd MMM yyyy"
        /**
         * hh with a gives a 12-hour clock with an AM/PM marker, so the server time 18:00:00 shows
         * as 06:00 PM.
         */
        const val DISPLAY_TIME_FORMAT = "hh:mm a"
        const val DISPLAY_DATETIME_FORMAT = "dd MMM yyyy hh:mm a"

        // service hours and pickup hours, in SERVER_TIME_FORMAT
        const val BOOKING_START_TIME = "09:00:00"
        /**
         * Service bookings run from 09:00:00 to 18:00:00, nine hours; pickups run from 08:00:00 to
         * 17:00:00, one hour earlier at each end.
         */
        const val BOOKING_START_END = "18:00:00"
        const val BOOKING_START_PICKTIME = "08:00:00"
        const val BOOKING_START_PICKEND = "17:00:00"

        // pickup and drop choices of a booking
        const val BOOKING_NOT_REQUIRED = "Not Required"
        const val BOOKING_PICK = "Pickup"
        const val BOOKING_DROP = "Drop"
        const val BOOKING_PICKDROP = "Pickup and Drop"

        // response codes
        const val NO_INTERNET = 0
        /**
         * These values follow HTTP status numbers: 400 is Bad Request and 410 is Gone.
         * NO_INTERNET, 0 above, is the exception, because no HTTP response carries it.
         */
        const val SERVER_ERROR = 400
        const val UNAUTHORIZED = 401
        const val API_NOT_FOUND = 404
        const val METHOD_NOT_ALLOWED = 405
        const val REQUEST_TIMEOUT = 408
        const val RESOURCE_NOT_FOUND = 410
        const val INTERNAL_SERVER_ERROR = 500
        const val SERVICE_UNAVAILABLE = 503
        const val TIMEOUT = 504
        const val HTTP_NOT_SUPPORTED = 505

        // input rules
        const val REGEX_DIGITS = ".*[0-9].*"
        /**
         * Each pattern is wrapped in .* so a whole-string match, as String.matches does, succeeds
         * when one such character appears anywhere; for example Abc1 passes the digit, capital and
         * small-letter rules.
         */
        const val REGEX_ONE_CAPS = ".*[A-Z].*"
        const val REGEX_ONE_SMALL = ".*[a-z].*"
        /**
         * Any character other than an ASCII letter or digit counts, so a space or an accented
         * letter also passes this rule.
         */
        const val REGEX_SPECIAL_CHARACTER = ".*[^A-Za-z0-9].*"
        /**
         * The extension must end the string and is matched case-sensitively, so photo.png matches
         * and photo.PNG does not.
         */
        const val REGEX_IMAGE = ".*\\.(jpg|jpeg|png|gif|bmp|webp)$"
        const val REGEX_TEXT_FILE = ".*\\.(pdf|txt|doc|docx)$"

        // document tags: personal, vehicle and concern attachments
        const val TAG_AADHAR = "AADHAR"
        const val TAG_PAN = "PAN"
        const val TAG_LICENCE = "LICENCE"
        const val TAG_PASSPORT = "PASSPORT"
        const val TAG_OTHER = "OTHER"
        const val TAG_RC = "RC"
        const val TAG_PUC = "PUC"
        const val TAG_VOTHER = "VOTHER"
        /**
         * The showroom and workshop tags are lower case while the others are capitals, so tags
         * must be compared exactly as written; TAG_OTHER and TAG_VOTHER are separate tags.
         */
        const val TAG_SHOWROOM = "showroom"
        const val TAG_WORKSHOP = "workshop"

        // intent keys
        const val INTENT_EXTRA_NUMBER = "INTENT_EXTRA_NUMBER"
        /**
         * Each key's value equals its constant name, and a screen reading an extra must use the
         * constant that wrote it; INTENT_FORGOT carries INTENT_FORGOT_ID or INTENT_FORGOT_PASSWORD
         * as its value, as LoginActivity sends it.
         */
        const val INTENT_FORGOT = "INTENT_FORGOT"
        const val INTENT_FORGOT_ID = "INTENT_FORGOT_ID"
        const val INTENT_FORGOT_PASSWORD = "INTENT_FORGOT_PASSWORD"
        const val INTENT_FORGOT_OTP = "INTENT_FORGOT_OTP"
        const val INTENT_USER_ID = "INTENT_USER_ID"
        const val INTENT_REGISTER = "INTENT_REGISTER"
        const val INTENT_REG_OTP = "INTENT_REG_OTP"
        const val INTENT_PROFILE = "INTENT_PROFILE"
        const val INTENT_LAST_CONCERN = "INTENT_LAST_CONCERN"
        const val INTENT_LAST_CONCERN_VEHICLE = "INTENT_LAST_CONCERN_VEHICLE"
        const val INTENT_MY_BOOKING_DETAILS = "INTENT_MY_BOOKING_DETAILS"
        const val INTENT_POST_SERVICE_DETAILS = "INTENT_POST_SERVICE_DETAILS"
        const val INTENT_POST_SERVICE_VEHICLE = "INTENT_POST_SERVICE_VEHICLE"
        const val INTENT_PROBLEM_AREA = "INTENT_PROBLEM_AREA"
        const val INTENT_PROBLEM_DESC = "INTENT_PROBLEM_DESC"
        const val INTENT_REMINDER = "INTENT_REMINDER"
        const val INTENT_REMINDER_FLAG = "INTENT_REMINDER_FLAG"
        const val INTENT_REMINDER_VEHICLE = "INTENT_REMINDER_VEHICLE"
        const val INTENT_RSA_ADDRESS = "INTENT_RSA_ADDRESS"
        const val INTENT_RSA_LATITUDE = "INTENT_RSA_LATITUDE"
        const val INTENT_RSA_LONGITUDE = "INTENT_RSA_LONGITUDE"
        const val INTENT_SERVICE_BOOKING = "INTENT_SERVICE_BOOKING"
        const val INTENT_SERVICE_CENTER_DETAILS = "INTENT_SERVICE_CENTER_DETAILS"
        const val INTENT_SERVICE_CENTER_DETAILS_TITLE = "INTENT_SERVICE_CENTER_DETAILS_TITLE"
        const val INTENT_SERVICE_HISTORY_DETAILS = "INTENT_SERVICE_HISTORY_DETAILS"
        const val INTENT_VEHICLE_CUSTOMER_DETAILS = "INTENT_VEHICLE_CUSTOMER_DETAILS"
        const val INTENT_VEHICLE_DETAILS = "INTENT_VEHICLE_DETAILS"
        const val INTENT_VEHICLE_REG_OTP = "INTENT_VEHICLE_REG_OTP"

        // push messages: the data key and the screens it names
        const val KEY_N_SCREEN = "screen"
        /**
         * A message's data under the key screen holds one of these values, lower case with
         * underscores, and it must match one exactly to be recognised.
         */
        const val N_VEHICLE_REGISTRATION = "vehicle_registration"
        const val N_VEHICLE_DETAILS = "vehicle_details"
        const val N_SERVICE_BOOKING = "service_booking"
        const val N_SERVICE_BOOKING_HISTORY = "service_booking_history"
        const val N_SERVICE_HISTORY = "service_history"
        const val N_MAINTENANCE_COST = "maintenance_cost"
        const val N_MAINTENANCE_TIPS = "maintenance_tips"
        const val N_COMPLAINT_REGISTRATION = "complaint_registration"
        const val N_GENERIC_FEEDBACK = "generic_feedback"
        const val N_PSF_FEEDBACK = "psf_feedback"
        const val N_LAST_CONCERN = "last_concern"
        const val N_DEALER_LOCATOR = "dealer_locator"
        const val N_CUSTOMER_DETAILS = "customer_details"
        const val N_REMINDER = "reminder"
        const val N_INFO_AND_UPDATES = "info_and_updates"
    }
}
