/*
 * Tests the service-booking flows: booking with a reported problem, refusal on a public holiday,
 * mobile-number validation, rescheduling and cancelling from My Bookings, cancelling from the
 * dashboard, and filtering past bookings. Two shared steps chain for most of them. fillBooking
 * fills the booking screen up to the service type for a date chosen by a predicate. confirm then
 * opens the contact screen, submits, and returns either the success dialog's text or the latest
 * toast. The static helpers find rows by their visible text and operate the time picker and filter
 * sheet. Results are checked against the JSON records in backend.bookings, whose sr_info holds the
 * number, type, date and status.
 */
package com.rendania.customersocialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.rendania.customersocialapp.controller.activity.my_bookings.MyBookingActivity;
import com.rendania.customersocialapp.controller.activity.servicebooking.AddProblemsActivity;
import com.rendania.customersocialapp.controller.activity.servicebooking.ContactInformationActivity;
import com.rendania.customersocialapp.controller.activity.servicebooking.ServiceBookingActivity;
import com.rendania.customersocialapp.model.DateModel;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Book a service and my bookings. */
public class BookingTest extends AppTest {

    /** Opens service booking, picks the first centre, the date that pick() chooses, 10:30 and Paid Service 3 at 31000 km. */
    ServiceBookingActivity fillBooking(java.util.function.Predicate<DateModel> pick) throws Exception {
        // The centre list fills asynchronously, so the test waits for rows and settles before
        // tapping the first one.
        ServiceBookingActivity booking = launch(ServiceBookingActivity.class);
        RecyclerView centres = booking.findViewById(R.id.rvServiceCenters);
        waitFor(() -> centres.getAdapter() != null && centres.getAdapter().getItemCount() > 0);
        settle();
        clickRow(centres, 0, R.id.root_layout);
        // Once a centre is chosen the date strip shows 16 dates.
        waitFor(() -> count(booking, R.id.recycler_view) == 16);
        // Walks datesAre from the first date until the predicate accepts one; the row index is the
        // same as the list index, and get() throws if no date is accepted.
        int day = 0;
        while (!pick.test(booking.datesAre.get(day))) day++;
        clickRow(booking.findViewById(R.id.recycler_view), day, R.id.root_layout);
        click(booking, R.id.ll_time_picker);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 10:30 is what the stored booking later shows as " 10:30:00".
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        type(booking, R.id.et_current_kms, "31000");
        Spinner types = booking.findViewById(R.id.spinner_ServiceTypes);
        // Position 3 of the service types, which the stored record names "Paid Service 3".
        types.setSelection(3);
        idle();
        return booking;
    }

    /** Goes on to the contact screen and confirms; returns the message the app shows. */
    String confirm(ServiceBookingActivity booking) throws Exception {
        click(booking, R.id.btn_next);
        // The next button starts the contact screen, which is then built from that intent.
        waitFor(() -> started(booking) != null);
        Activity contact = launchLast(ContactInformationActivity.class);
        // The profile fills the contact fields.
        waitFor(() -> text(contact, R.id.et_emailId).equals("asha.rao@example.com"));
        // Counting toasts first lets the wait tell a new toast from earlier ones.
        int toasts = ShadowToast.shownToastCount();
        click(contact, R.id.btn_confirm_booking);
        // A refusal arrives as a toast, a success as a dialog with hint_tv_text.
        waitFor(() -> ShadowToast.shownToastCount() > toasts || ShadowDialog.getLatestDialog().findViewById(R.id.hint_tv_text) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        // The dialog's text is preferred; without hint_tv_text the latest toast is returned.
        return done.findViewById(R.id.hint_tv_text) == null ? ShadowToast.getTextOfLatestToast() : ((TextView) done.findViewById(R.id.hint_tv_text)).getText().toString();
    }

    @Test
    public void aServiceIsBookedWithItsProblemsAndListedInMyBookings() throws Exception {
        logIn();
        // New bookings are appended, so this one will sit at index before.
        int before = backend.bookings.size();
        ServiceBookingActivity booking = fillBooking(d -> !d.isWeeklyOff() && !d.isPublicHoliday());
        // Pune comes from the profile; the centre last visited there is offered first.
        assertEquals("Pune", text(booking, R.id.actvDealerCity));
        waitFor(() -> text(booking, R.id.tvServiceDescription).contains("11000 km overdue"));
        click(booking, R.id.lin_add_problem);
        // The intent the add-problem tap started is delivered to a fresh AddProblemsActivity.
        Intent ask = started(booking);
        AddProblemsActivity problems = launch(AddProblemsActivity.class, delivered(ask));
        waitFor(() -> count(problems, R.id.rv_problem_items) == 2);
        // Tapping a problem area lists its problems below the areas, as the screen lays them out.
        clickRow(problems.findViewById(R.id.rv_problem_area), 0, R.id.lin_icon);
        // Measures the whole window at exactly 1080 × 1920 so the lists have a size when the
        // tapped area's rows are laid out.
        problems.getWindow().getDecorView().measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        waitFor(() -> count(problems, R.id.rv_problem_items) == 2);
        // Ticks the first problem's checkbox.
        clickRow(problems.findViewById(R.id.rv_problem_items), 0, R.id.ch_selected);
        click(problems, R.id.tv_confirm);
        // The problems screen's result intent is handed back to the booking screen as the answer
        // to ask.
        shadowOf(booking).receiveResult(ask, Activity.RESULT_OK, delivered(shadowOf(problems).getResultIntent()));
        idle();
        assertEquals(1, count(booking, R.id.rv_view_problems));

        String shown = confirm(booking);
        assertEquals(before + 1, backend.bookings.size());
        com.google.gson.JsonObject stored = backend.bookings.get(before);
        String sr = stored.getAsJsonObject("sr_info").get("sr_number").getAsString();
        // The SR number is read from the stored record, so the message must name the booking that
        // was actually stored; shown is the failure message.
        assertTrue(shown, shown.startsWith("Your service request " + sr + " is booked with Shree Motors Wakad"));
        assertEquals("Paid Service 3", stored.getAsJsonObject("sr_info").get("service_type").getAsString());
        assertTrue(stored.getAsJsonObject("sr_info").get("sr_booking_date").getAsString().endsWith(" 10:30:00"));
        // The complaint code of the one problem ticked.
        assertEquals("BRK01", stored.getAsJsonArray("complaints").get(0).getAsJsonObject().get("customer_complaint_code").getAsString());

        MyBookingActivity mine = launch(MyBookingActivity.class);
        waitFor(() -> count(mine, R.id.recycler_view_my_booking) > 0);
        // rowWith finds the booking's row by its SR number; that row must show the service type.
        assertTrue(rowTexts(mine.findViewById(R.id.recycler_view_my_booking), rowWith(mine, sr)).contains("Paid Service 3"));
    }

    @Test
    public void aBookingOnAHolidayIsRefusedAndNothingIsStored() throws Exception {
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Six days ahead, or seven when today is a Saturday; from a Saturday that moves the
        // holiday from the Friday to the next Saturday.
        day.add(java.util.Calendar.DATE, day.get(java.util.Calendar.DAY_OF_WEEK) == java.util.Calendar.SATURDAY ? 7 : 6);
        // Added before logIn and before the booking screen is opened, in the yyyy-MM-dd form
        // addHoliday takes.
        backend.addHoliday(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(day.getTime()), "Founders' Day");
        logIn();
        int before = backend.bookings.size();
        // Picks a date that is a holiday but no weekly off, so only the holiday rule can refuse
        // it.
        ServiceBookingActivity booking = fillBooking(d -> !d.isWeeklyOff() && d.isPublicHoliday());
        assertEquals(android.view.View.VISIBLE, booking.findViewById(R.id.tvHoliday).getVisibility());
        assertTrue(confirm(booking).startsWith("Service centres are closed on"));
        // A refused booking adds no record.
        assertEquals(before, backend.bookings.size());
    }

    @Test
    public void aContactNumberThatIsNoMobileNumberKeepsConfirmOff() throws Exception {
        logIn();
        ServiceBookingActivity booking = fillBooking(d -> !d.isWeeklyOff() && !d.isPublicHoliday());
        click(booking, R.id.btn_next);
        waitFor(() -> started(booking) != null);
        Activity contact = launchLast(ContactInformationActivity.class);
        waitFor(() -> text(contact, R.id.et_emailId).equals("asha.rao@example.com"));
        // Ten digits, yet rejected, so length alone does not make a number valid.
        type(contact, R.id.et_mobileNo, "1234567890");
        assertEquals("Mobile number is invalid", ((com.google.android.material.textfield.TextInputLayout) contact.findViewById(R.id.il_mobileno)).getError().toString());
        assertFalse(contact.findViewById(R.id.btn_confirm_booking).isEnabled());
    }

    /** Taps the first date of the strip, from the given one on, that is no Sunday and no holiday. */
    static int pickDate(Activity screen, int from) {
        // Has no upper bound: rows showing "Sun" are skipped, and each other row is tapped until
        // the holiday notice is not shown after the tap. The index of that row is returned.
        RecyclerView dates = screen.findViewById(R.id.recycler_view);
        for (int i = from; ; i++) {
            if (rowTexts(dates, i).contains("Sun")) continue;
            clickRow(dates, i, R.id.root_layout);
            if (screen.findViewById(R.id.tvHoliday).getVisibility() != android.view.View.VISIBLE) return i;
        }
    }

    /**
     * Index of the first row whose text contains text; loops on while none does.
     */
    static int rowWith(Activity bookings, String text) {
        RecyclerView rows = bookings.findViewById(R.id.recycler_view_my_booking);
        int at = 0;
        while (!rowTexts(rows, at).contains(text)) at++;
        return at;
    }

    static void pickTime(Activity screen, int hour) {
        click(screen, R.id.ll_time_picker);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Always a full hour, minute 0.
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void anUpcomingBookingIsRescheduledAndThenCancelled() throws Exception {
        logIn();
        confirm(fillBooking(d -> !d.isWeeklyOff() && !d.isPublicHoliday()));
        // info is the stored object itself; the waits below read it again instead of fetching the
        // booking anew.
        com.google.gson.JsonObject info = backend.bookings.get(backend.bookings.size() - 1).getAsJsonObject("sr_info");
        String sr = info.get("sr_number").getAsString();

        MyBookingActivity mine = launch(MyBookingActivity.class);
        waitFor(() -> count(mine, R.id.recycler_view_my_booking) > 0);
        clickRow(mine.findViewById(R.id.recycler_view_my_booking), rowWith(mine, sr), R.id.ivEdit);
        waitFor(() -> started(mine) != null);
        Activity edit = launchLast(com.rendania.customersocialapp.controller.activity.my_bookings.EditBookingActivity.class);
        waitFor(() -> count(edit, R.id.recycler_view) == 16);
        assertEquals(sr, text(edit, R.id.tvBookingNum));
        // Outside service hours the app refuses the time itself; 11:00 on a later free day is moved.
        pickTime(edit, 20);
        assertEquals(edit.getString(R.string.booking_time_btw_error_msg), text(edit, R.id.tv_booking_time_error));
        // The search for a free date starts at the ninth date of the strip.
        pickDate(edit, 8);
        pickTime(edit, 11);
        click(edit, R.id.btn_update);
        waitFor(() -> info.get("sr_booking_date").getAsString().endsWith(" 11:00:00"));
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // failing.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Booking " + sr + " is moved to "));

        MyBookingActivity again = launch(MyBookingActivity.class);
        waitFor(() -> count(again, R.id.recycler_view_my_booking) > 0);
        clickRow(again.findViewById(R.id.recycler_view_my_booking), rowWith(again, sr), R.id.tv_cancel);
        // Loops over a copy of the shown dialogs, since a click may show another dialog and change
        // the list. Only a showing dialog with a delete button is confirmed.
        for (Dialog d : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) if (d.isShowing() && d.findViewById(R.id.tvDelete) != null) d.findViewById(R.id.tvDelete).performClick();
        waitFor(() -> "Cancel".equals(info.get("sr_status").getAsString()));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Booking " + sr + " is cancelled."));
    }

    @Test
    public void anUpcomingBookingIsCancelledFromMyCar() throws Exception {
        // logIn returns the dashboard, which is reused below.
        Activity dashboard = logIn();
        confirm(fillBooking(d -> !d.isWeeklyOff() && !d.isPublicHoliday()));
        com.google.gson.JsonObject info = backend.bookings.get(backend.bookings.size() - 1).getAsJsonObject("sr_info");
        // The dashboard was opened before the booking existed; pausing and resuming it lets it
        // show the new booking.
        pauseAndResume(dashboard);
        RecyclerView upcoming = dashboard.findViewById(R.id.rv_upcoming_service);
        waitFor(() -> upcoming.getAdapter() != null && upcoming.getAdapter().getItemCount() > 0);
        // The upcoming list must lose exactly this one row after the cancel.
        int before = upcoming.getAdapter().getItemCount();
        int row = 0;
        while (!rowTexts(upcoming, row).contains(info.get("sr_number").getAsString())) row++;
        clickRow(upcoming, row, R.id.tv_cancel);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        waitFor(() -> "Cancel".equals(info.get("sr_status").getAsString()));
        waitFor(() -> upcoming.getAdapter().getItemCount() == before - 1);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("Booking " + info.get("sr_number").getAsString() + " is cancelled."));
    }

    /** Opens the filter, ticks the given years and service types and applies them. */
    static void filter(Activity screen, String... choices) {
        // Each choice made of digits only is a year, e.g. "2025" goes to rvYears; any other, e.g.
        // "Running Repair", goes to rvServiceType. Each tap on cb_filter toggles that tick, and
        // Done applies the ticks.
        click(screen, R.id.fabFilter);
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (String choice : choices) {
            RecyclerView list = sheet.findViewById(choice.matches("\\d+") ? R.id.rvYears : R.id.rvServiceType);
            int at = 0;
            while (!rowTexts(list, at).contains(choice)) at++;
            clickRow(list, at, R.id.cb_filter);
        }
        sheet.findViewById(R.id.tvDone).performClick();
        idle();
    }

    @Test
    public void pastBookingsAreFilteredByYearAndServiceType() throws Exception {
        // A booking that was never taken up keeps the status "New", which its row does not show.
        for (com.google.gson.JsonObject booking : backend.bookings) {
            if (booking.get("sr_id").getAsString().equals("1-SR0901")) booking.getAsJsonObject("sr_info").addProperty("sr_status", "New");
        }
        logIn();
        MyBookingActivity mine = launch(MyBookingActivity.class);
        // Waits for all five service filters before the filter sheet is used.
        waitFor(() -> mine.getServicefilters().size() == 5);
        settle();
        ((com.google.android.material.tabs.TabLayout) mine.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        RecyclerView rows = mine.findViewById(R.id.recycler_view_my_booking);
        assertEquals(2, count(mine, R.id.recycler_view_my_booking));
        // A past booking offers no cancel.
        org.junit.Assert.assertFalse(rowTexts(rows, 0).contains("Cancel"));
        // Only SR0901 is from 2025.
        filter(mine, "2025");
        assertEquals(1, count(mine, R.id.recycler_view_my_booking));
        assertTrue(rowTexts(rows, 0).contains("SR0901"));
        // The row drawn before the filter at that place showed "Closed"; it is not carried over.
        org.junit.Assert.assertFalse(texts(rows.findViewHolderForAdapterPosition(0).itemView).contains("Closed"));
        // The ticks stay: 2025 is unticked, Running Repair ticked.
        filter(mine, "2025", "Running Repair");
        assertEquals(1, count(mine, R.id.recycler_view_my_booking));
        assertTrue(rowTexts(rows, 0).contains("SR0955"));
        // Both a year and a type: only bookings of that type in that year, here none.
        filter(mine, "2025");
        assertEquals(0, count(mine, R.id.recycler_view_my_booking));
        assertEquals(android.view.View.VISIBLE, mine.findViewById(R.id.no_record_wrapper).getVisibility());
        // Clear applies at once, and a sheet left with back opens again.
        click(mine, R.id.fabFilter);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Clear is pressed, then the sheet is cancelled as back would do, yet both bookings
        // return.
        sheet.findViewById(R.id.tvClear).performClick();
        sheet.cancel();
        waitFor(() -> count(mine, R.id.recycler_view_my_booking) == 2);
        click(mine, R.id.fabFilter);
        // A new sheet is shown, not the cancelled one.
        assertTrue(ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().isShowing());
    }
}
