/*
 * Builds sixteen upcoming dates, each with day-of-month, weekday and month text, a server-format
 * date string, and holiday and weekly-off flags. getNextDays picks its base day with
 * checkTimeAfter4pm, steps forward with addDays, and checks each date against the holiday list and
 * the weekly-off value through AppUtil. The shared formatters use the device's default locale, so
 * month and weekday names follow the device language.
 */
package com.rendania.customersocialapp.utils

import android.annotation.SuppressLint
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.model.DateModel
import com.rendania.customersocialapp.model.responses.holiday.Item
import com.rendania.customersocialapp.utils.app_util.AppUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

object DateCalculatorUtil {

    var sdfMonth = SimpleDateFormat("MMM", Locale.getDefault())
    var sdfDate = SimpleDateFormat("dd", Locale.getDefault())
    var sdfDay = SimpleDateFormat("E", Locale.getDefault())
    var sdfServerDate = SimpleDateFormat(AppConstants.SERVER_DATE_FORMAT, Locale.getDefault())

    private fun addDays(d: Date, days: Int): Date {
        val cal = GregorianCalendar()
        cal.time = d
        cal.add(Calendar.DATE, days)
        return cal.time
    }

    private fun subtractDays(d: Date, days: Int): Date {
        val cal = GregorianCalendar()
        cal.time = d
        cal.add(Calendar.DATE, -days)
        return cal.time
    }

    @SuppressLint("SimpleDateFormat")
    private fun checkTimeAfter4pm(): Boolean {
        val cal = GregorianCalendar()
        val sdf2 = SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
        // Formatting now and parsing it back drops milliseconds, so the comparison is made to the
        // second; only times strictly after 16:00:00 return true, so 16:00:00 gives false and
        // 16:00:01 gives true.
        val zeroTime = sdf2.parse(sdf2.format(cal.time))
        // today's date at 16:00:00
        val timeNow = sdf2.parse(SimpleDateFormat("dd-MM-yyyy").format(cal.time) + " 16:00:00")
        if (zeroTime.after(timeNow)) {
            return true
        }
        return false
    }

    fun getNextDays(weeklyOff: String, holidayList : List<Item>): ArrayList<DateModel> {
        val datesList = ArrayList<DateModel>()
        var dt: Date = Date()
        // After 4pm the window starts one day later: at Monday 10:00 the first date is Wednesday,
        // and at Monday 17:00 it is Thursday.
        if(checkTimeAfter4pm()) dt = addDays(dt, 1)
        // Offsets 2 to 17 give sixteen dates, skipping the base day and the day after it.
        for (i in 2..17) {
            //holiday
            //summary- holiday summary
            //weekly off
            var isHoliday = false
            var summary = ""
            var isWeeklyOff = false
            //getEachDateDetail
            val newDate = addDays(dt, i)
            val month = sdfMonth.format(newDate)
            val date = sdfDate.format(newDate)
            val day = sdfDay.format(newDate)
            val actualDate = sdfServerDate.format(newDate)

            //checking if holiday or not
            for (count in holidayList.indices) {
                // The first matching holiday supplies the summary and ends the search, so a later
                // entry for the same date is ignored.
                if (AppUtil.isHoliday(actualDate,holidayList[count].start.date)) {
                    isHoliday = true
                    summary = holidayList[count].summary
                    break
                }
            }
            // With an empty weeklyOff, no date is flagged as a weekly off.
            if(weeklyOff != ""){
                if(AppUtil.isWeeklyOff(actualDate,weeklyOff)){
                    isWeeklyOff = true
                }
            }
            datesList.add(DateModel(date, day, month, actualDate, isHoliday, summary, isWeeklyOff, false))
        }

        return datesList
    }
}
