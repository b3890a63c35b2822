/*
 * Shared values for the dashboard: drawing sizes and spacing, date and time patterns, month
 * labels, record type names, and the status words for welcome, lapsed, due, up-to-date and done
 * states.
 */
package com.rendania.customersocialapp.common;

public interface DashboardConstants {
    public static final int DIST_BUILDING_AND_FLAG = 20;
    public static final int MONTHS_PER_SCREEN = 4;
    public static final int MONTH_TEXT_BOTTOM_PADDING = 50;
    public static final int MONTH_TEXT_SIZE = 10;
    public static final int PADDING_FLAG = 28;
    /**
     * Two-digit month, two-digit day, four-digit year, separated by slashes.
     */
    public static final String DATE_FORMAT = "MM/dd/yyyy";
    public static final String DATE_FORMAT_JC = "MM/dd/yyyy hh:mm:ss";
    public static final String YEAR = "yyyy";
    public static final String MONTH = "MM";
    public static final String DAY = "dd";
    /**
     * Index 0 is January, so a zero-based month number maps straight to its label, for example 8
     * gives "SEPT", the only four-letter entry.
     */
    public static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEPT", "OCT", "NOV", "DEC"};
    public static final String TYPE_WARRANTY = "Warranty";
    public static final String TYPE_AMC = "AMC";
    public static final String TYPE_SERVICE_BOOKING = "Service Booking";
    public static final String TYPE_SERVICE_HISTORY = "Service History";
    public static final String TYPE_REMINDERS = "Reminders";
    public static final String TYPE_EXTWARRANTY = "Extended Warranty";
    public static final String TYPE_AGREEMENT = "Agreement";
    public static final String TYPE_INSURANCE = "Insurance";
    public static final String FLAG_WELCOME = "Welcome";
    public static final String TIME_LAPSED = "Lapsed";
    public static final String TIME_DUESERVICE = "Due";
    public static final String TIME_UPTODATE = "Up to date";
    public static final String TIME_DONE = "Done";
}
